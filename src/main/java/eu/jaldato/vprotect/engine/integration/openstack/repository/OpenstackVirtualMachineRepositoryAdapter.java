/*
 * Serves OpenStack VM lookups from the engine's VM repository, copying each VM it finds into a new
 * OpenStack model object.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.repository.VirtualMachineRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachine;
import lombok.AllArgsConstructor;

/**
 * The engine's VirtualMachine repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackVirtualMachineRepositoryAdapter implements OpenstackVirtualMachineRepository {

    private final VirtualMachineRepository delegate;

    /**
     * An unknown VM gives null.
     */
    @Override
    public OpenstackVirtualMachine get(String vmInternalId) {
        VirtualMachine vm = delegate.get(vmInternalId);
        // The null check comes before any getter call, so an id the delegate doesn't know gives
        // null instead of failing on a getter.
        if (vm == null) {
            return null;
        }
        // Only guid, uuid and the present flag are copied; every other field of the new object
        // stays as its constructor left it.
        OpenstackVirtualMachine mapped = new OpenstackVirtualMachine();
        mapped.setGuid(vm.getGuid());
        mapped.setUuid(vm.getUuid());
        mapped.setPresent(vm.isPresent());
        return mapped;
    }
}
