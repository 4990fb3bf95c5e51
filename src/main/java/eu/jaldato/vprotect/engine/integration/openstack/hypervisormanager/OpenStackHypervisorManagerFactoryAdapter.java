package eu.jaldato.vprotect.engine.integration.openstack.hypervisormanager;

import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependenciesFactory;
import lombok.RequiredArgsConstructor;

/**
 * Makes OpenStack hypervisor managers from the dependencies its factory gives.
 */
@RequiredArgsConstructor
public class OpenStackHypervisorManagerFactoryAdapter {

    private final OpenstackDependenciesFactory dependenciesFactory;
}
