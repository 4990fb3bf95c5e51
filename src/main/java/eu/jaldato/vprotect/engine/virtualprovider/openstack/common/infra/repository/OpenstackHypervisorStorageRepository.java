/*
 * Lists the storages of one hypervisor manager; for OpenStack, each uuid is a Cinder volume type
 * id.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;

import java.util.List;

public interface OpenstackHypervisorStorageRepository {

    List<OpenstackHypervisorStorage> listByHvManager(String hvManager);
}
