package eu.jaldato.vprotect.engine.api.enums;

/**
 * Kind of entity whose trusted certificate chain is used for an HTTPS connection.
 */
public enum TrustedCertificateChainSourceType {
    HYPERVISOR_MANAGER,
    HYPERVISOR,
    STORAGE_PROVIDER
}
