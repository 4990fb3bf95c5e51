package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's snapshot requirements, as the management server keeps them.
 */
public interface SnapshotRequirementRepository {
}
