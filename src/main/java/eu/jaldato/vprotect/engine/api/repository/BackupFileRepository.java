package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's backup files, as the management server keeps them.
 */
public interface BackupFileRepository {
}
