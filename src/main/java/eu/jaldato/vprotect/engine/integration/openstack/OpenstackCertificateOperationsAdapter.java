package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.kernel.certificate.legacy.CertificateHandlingWrapper;
import eu.jaldato.vprotect.engine.shared.httpclient.HttpClientRegistry;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.OpenstackCertificateOperations;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;
import lombok.AllArgsConstructor;

/**
 * The engine's certificate handling seen as OpenStack certificate operations for one manager and task.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackCertificateOperationsAdapter implements OpenstackCertificateOperations {

    private final HypervisorManager hypervisorManager;
    private final Task task;
    private final CertificateHandlingWrapper certificate;
    private final ToggleClient toggleClient;
    private final HttpClientRegistry httpClientRegistry;
}
