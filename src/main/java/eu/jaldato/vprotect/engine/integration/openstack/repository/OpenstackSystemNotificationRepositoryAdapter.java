/*
 * Adapts the engine's system notification repository to the OpenStack repository interface by
 * wrapping it. Instances come only from the static of factory, which takes the repository to wrap.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.SystemNotificationRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackSystemNotificationRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's SystemNotification repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackSystemNotificationRepositoryAdapter implements OpenstackSystemNotificationRepository {

    private final SystemNotificationRepository delegate;
}
