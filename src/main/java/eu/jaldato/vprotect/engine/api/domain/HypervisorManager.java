/*
 * Hypervisor manager as read by guid from the hypervisor-managers collection. Lombok @Data
 * generates its accessors, and getInternalId exposes the guid under the name the registry lookup
 * uses.
 */
package eu.jaldato.vprotect.engine.api.domain;

import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType;
import eu.jaldato.vprotect.engine.kernel.certificate.Credentials;
import lombok.Data;

import java.net.URL;

@Data
public class HypervisorManager implements Credentials {
    private String guid;
    private HypervisorManagerType type;
    private URL url;
    private boolean trustAllCerts;
    private TrustedCertificateChainSourceType certificateChainSourceType;
    private String certificateChainSourceGuid;

    /**
     * The internal id is the manager's guid.
     */
    public String getInternalId() {
        return guid;
    }
}
