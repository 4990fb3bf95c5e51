package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's trusted certificate chains, as the management server keeps them.
 */
public interface TrustedCertificateChainRepository {
}
