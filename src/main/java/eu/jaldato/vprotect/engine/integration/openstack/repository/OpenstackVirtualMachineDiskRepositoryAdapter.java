/*
 * Serves the OpenStack code's disk lookups from the engine's disk repository: get fetches the
 * engine disk by guid and converts it with the shared mapper.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.VirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDiskMapper;
import lombok.AllArgsConstructor;

/**
 * The engine's VirtualMachineDisk repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackVirtualMachineDiskRepositoryAdapter implements OpenstackVirtualMachineDiskRepository {

    private final VirtualMachineDiskRepository delegate;

    @Override
    public OpenstackVirtualMachineDisk get(String guid) {
        // The engine disk goes straight into OpenstackVirtualMachineDiskMapper.fromCommon, so how
        // an unknown guid turns out rests on the delegate and the mapper.
        return OpenstackVirtualMachineDiskMapper.fromCommon(delegate.get(guid));
    }
}
