/*
 * Picks how an HTTPS peer's certificate is checked: every overload ends in the boolean form, where
 * only the trust-all flag decides the result.
 */
package eu.jaldato.vprotect.engine.kernel.certificate.provider.usecase.model;

import eu.jaldato.vprotect.engine.api.domain.Hypervisor;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.enums.StorageProviderType;
import eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType;

/**
 * How an HTTPS peer's certificate is checked: trusted as it is, or against the stored trusted chain.
 */
public enum CertificateHandlingStrategy {
    TRUST_ALL_CERTS_OPTION,
    TRUSTED_CERTIFICATE_CHAIN_OPTION;

    public static CertificateHandlingStrategy from(Task task, HypervisorManager hypervisorManager,
                                                   TrustedCertificateChainSourceType type) {
        // The flag comes from the hypervisor manager; no storage provider type applies here, so
        // null is passed.
        return from(hypervisorManager.isTrustAllCerts(), task, null, type);
    }

    public static CertificateHandlingStrategy from(Task task, Hypervisor hypervisor, TrustedCertificateChainSourceType type) {
        // Same as the manager form, with the flag read from the hypervisor.
        return from(hypervisor.isTrustAllCerts(), task, null, type);
    }

    public static CertificateHandlingStrategy from(boolean trustAllCerts, Task task, StorageProviderType storageProviderType,
                                                   TrustedCertificateChainSourceType type) {
        // True gives TRUST_ALL_CERTS_OPTION and false gives TRUSTED_CERTIFICATE_CHAIN_OPTION; e.g.
        // a hypervisor with trustAllCerts false gets the trusted chain option.
        return trustAllCerts ? TRUST_ALL_CERTS_OPTION : TRUSTED_CERTIFICATE_CHAIN_OPTION;
    }
}
