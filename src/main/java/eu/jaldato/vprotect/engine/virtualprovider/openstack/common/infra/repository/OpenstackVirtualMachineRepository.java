/*
 * Loads one stored VM by its engine internal id, including its Nova server uuid and presence flag.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachine;

public interface OpenstackVirtualMachineRepository {

    OpenstackVirtualMachine get(String vmInternalId);
}
