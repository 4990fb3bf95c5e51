package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's resources allocated to running tasks, as the management server keeps them.
 */
public interface AllocatedResourceRepository {
}
