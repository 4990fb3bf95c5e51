package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVmFlavor;

import java.util.List;

/**
 * The engine's VM flavors, as the management server keeps them.
 */
public interface VmFlavorRepository {

    List<OpenstackVmFlavor> listByHypervisorManager(String hvm);
}
