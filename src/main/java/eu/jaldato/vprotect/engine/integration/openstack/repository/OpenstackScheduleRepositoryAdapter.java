/*
 * Binds the engine's Schedule repository to the OpenStack interface. It is built only with the
 * Lombok factory of(delegate) and declares no methods.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.ScheduleRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackScheduleRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's Schedule repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackScheduleRepositoryAdapter implements OpenstackScheduleRepository {

    private final ScheduleRepository delegate;
}
