package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's backup destinations, as the management server keeps them.
 */
public interface BackupDestinationRepository {
}
