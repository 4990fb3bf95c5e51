package eu.jaldato.vprotect.engine.hypervisormanager;

import eu.jaldato.vprotect.engine.integration.openstack.hypervisormanager.OpenStackHypervisorManagerFactoryAdapter;
import lombok.RequiredArgsConstructor;

/**
 * Makes the engine's hypervisor managers; OpenStack ones through its adapter.
 */
@RequiredArgsConstructor
public class HypervisorManagerFactory {

    private final OpenStackHypervisorManagerFactoryAdapter openstack;
}
