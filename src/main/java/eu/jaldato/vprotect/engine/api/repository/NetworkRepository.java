package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's networks, as the management server keeps them.
 */
public interface NetworkRepository {
}
