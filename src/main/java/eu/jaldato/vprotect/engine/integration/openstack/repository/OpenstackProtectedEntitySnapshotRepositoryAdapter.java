/*
 * Binds the engine's ProtectedEntitySnapshot repository to the OpenStack interface. Instances come
 * only from the Lombok factory of(delegate), and the class declares no methods.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.ProtectedEntitySnapshotRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProtectedEntitySnapshotRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's ProtectedEntitySnapshot repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackProtectedEntitySnapshotRepositoryAdapter implements OpenstackProtectedEntitySnapshotRepository {

    private final ProtectedEntitySnapshotRepository delegate;
}
