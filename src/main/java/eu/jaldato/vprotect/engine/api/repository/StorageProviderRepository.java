package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's storage providers, as the management server keeps them.
 */
public interface StorageProviderRepository {
}
