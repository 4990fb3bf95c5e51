/*
 * Wraps the engine's task repository so it can be passed where the OpenStack task repository is
 * expected. The static of factory takes the repository to wrap.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.TaskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackTaskRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's Task repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackTaskRepositoryAdapter implements OpenstackTaskRepository {

    private final TaskRepository delegate;
}
