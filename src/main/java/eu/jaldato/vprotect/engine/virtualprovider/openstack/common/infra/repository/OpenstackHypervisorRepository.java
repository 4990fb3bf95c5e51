/*
 * Gives read access to the engine's hypervisor records; listDetailed takes no filter.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisor;

import java.util.List;

public interface OpenstackHypervisorRepository {

    List<OpenstackHypervisor> listDetailed();
}
