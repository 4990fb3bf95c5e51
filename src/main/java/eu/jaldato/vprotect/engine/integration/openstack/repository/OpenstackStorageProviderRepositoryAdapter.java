/*
 * Binds the engine's StorageProvider repository to the OpenStack interface together with the
 * engine's trusted certificate chain repository. of(delegate, trustedCertificateChains) takes them
 * in that field order, and no methods are declared here.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.StorageProviderRepository;
import eu.jaldato.vprotect.engine.api.repository.TrustedCertificateChainRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackStorageProviderRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's StorageProvider repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackStorageProviderRepositoryAdapter implements OpenstackStorageProviderRepository {

    private final StorageProviderRepository delegate;
    private final TrustedCertificateChainRepository trustedCertificateChains;
}
