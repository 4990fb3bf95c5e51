/*
 * Binds the engine's AllocatedResource repository to the OpenStack interface. Instances come only
 * from the Lombok factory of(delegate), and the class declares no methods of its own.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.AllocatedResourceRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAllocatedResourceRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's AllocatedResource repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackAllocatedResourceRepositoryAdapter implements OpenstackAllocatedResourceRepository {

    private final AllocatedResourceRepository delegate;
}
