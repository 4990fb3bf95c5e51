/*
 * Binds the engine's RestoreJob repository to the OpenStack interface. The Lombok factory
 * of(delegate) is the only way to build one, and no methods are declared here.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.RestoreJobRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackRestoreJobRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's RestoreJob repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackRestoreJobRepositoryAdapter implements OpenstackRestoreJobRepository {

    private final RestoreJobRepository delegate;
}
