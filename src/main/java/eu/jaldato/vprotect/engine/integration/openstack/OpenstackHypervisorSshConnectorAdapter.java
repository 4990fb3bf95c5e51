package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.shared.sshconnector.SshConnectorRegistry;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.OpenstackHypervisorSshConnector;
import lombok.AllArgsConstructor;

/**
 * The engine's SSH connectors seen as the OpenStack hypervisor SSH connector.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackHypervisorSshConnectorAdapter implements OpenstackHypervisorSshConnector {

    private final SshConnectorRegistry delegate;
}
