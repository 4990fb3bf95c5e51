package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenstackHypervisorManagerConfig;

/**
 * Maps a hypervisor manager to the config OpenStack SDK clients are made from.
 */
public final class OpenstackHypervisorManagerConfigMapper {

    private OpenstackHypervisorManagerConfigMapper() {
    }

    public static OpenstackHypervisorManagerConfig map(HypervisorManager source) {
        return new OpenstackHypervisorManagerConfig();
    }
}
