/*
 * Hypervisor as listed by the management server's hypervisors collection; Lombok @Data generates
 * its accessors.
 */
package eu.jaldato.vprotect.engine.api.domain;

import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType;
import eu.jaldato.vprotect.engine.kernel.certificate.Credentials;
import lombok.Data;

import java.net.URL;
import java.util.List;

@Data
public class Hypervisor implements Credentials {
    private String guid;
    private String name;
    private HypervisorManagerType type;
    private boolean useNetcat;
    /**
     * Starts as an empty immutable list, so it is not null unless set so, and it must be replaced,
     * not added to.
     */
    private List<URL> sourceUrls = List.of();
    private boolean trustAllCerts;
    private TrustedCertificateChainSourceType certificateChainSourceType;
    private String certificateChainSourceGuid;
}
