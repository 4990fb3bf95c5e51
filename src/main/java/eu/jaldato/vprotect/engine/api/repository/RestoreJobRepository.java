package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's restore jobs, as the management server keeps them.
 */
public interface RestoreJobRepository {
}
