/*
 * Binds the engine's SnapshotRequirement repository to the OpenStack interface. Instances come
 * only from the Lombok factory of(delegate), and the class declares no methods of its own.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.SnapshotRequirementRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackSnapshotRequirementRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's SnapshotRequirement repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackSnapshotRequirementRepositoryAdapter implements OpenstackSnapshotRequirementRepository {

    private final SnapshotRequirementRepository delegate;
}
