/*
 * Collects the reads the OpenStack inventory sync makes against engine data; six of the eight
 * queries are keyed by the hypervisor manager's internal id, while getVm takes a VM id and
 * listHypervisors takes no argument.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.newinventory;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAccessKey;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachine;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVmFlavor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.VmDto;

import java.util.List;

/**
 * The queries of the OpenStack inventory sync.
 */
public interface InventoryRepository {

    /**
     * VMs of one hypervisor manager and authentication domain, narrowed by the presence flag; each
     * VmDto pairs the engine guid with the Nova server id.
     */
    List<VmDto> listVms(String hvmInternalId, String authenticationDomainGuid, boolean isPresent);

    List<OpenstackHypervisorStorage> listHvStorages(String hvmInternalId);

    /**
     * A single VM by engine internal id, with its Nova uuid and presence flag.
     */
    OpenstackVirtualMachine getVm(String vmInternalId);

    List<OpenstackProject> listProjectByHvmInternalId(String hvmInternalId);

    List<OpenstackVmFlavor> listVmFlavorsByHvmInternalId(String hvmInternalId);

    List<OpenstackHypervisorCluster> listHvmClusterByHvmInternalId(String hvmInternalId);

    /**
     * Access keys narrowed by both the hypervisor manager's and the authentication domain's
     * internal ids.
     */
    List<OpenstackAccessKey> listAccessKeysByHvmInternalId(String hvmInternalId, String authenticationDomainInternalId);

    List<OpenstackHypervisor> listHypervisors();
}
