/*
 * Lists the VM flavors stored for one hypervisor manager; the records are handed on unread.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVmFlavor;

import java.util.List;

public interface OpenstackVmFlavorRepository {

    List<OpenstackVmFlavor> listByHypervisorManager(String hvm);
}
