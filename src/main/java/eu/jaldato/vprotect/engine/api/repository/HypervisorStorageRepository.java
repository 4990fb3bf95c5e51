package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;

import java.util.List;

/**
 * The engine's hypervisor storages, as the management server keeps them.
 */
public interface HypervisorStorageRepository {

    List<OpenstackHypervisorStorage> listByHvManager(String hvManager);
}
