package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's snapshots of protected entities, as the management server keeps them.
 */
public interface ProtectedEntitySnapshotRepository {
}
