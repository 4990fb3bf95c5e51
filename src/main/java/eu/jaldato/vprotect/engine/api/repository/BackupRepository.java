package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's backups, as the management server keeps them.
 */
public interface BackupRepository {
}
