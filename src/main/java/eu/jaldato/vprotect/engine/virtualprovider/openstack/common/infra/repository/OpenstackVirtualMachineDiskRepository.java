/*
 * Loads one stored VM disk record by its engine guid.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;

public interface OpenstackVirtualMachineDiskRepository {

    OpenstackVirtualMachineDisk get(String guid);
}
