package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's system notifications, as the management server keeps them.
 */
public interface SystemNotificationRepository {
}
