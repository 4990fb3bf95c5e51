/*
 * Exposes the engine's AuthenticationDomain repository through the OpenStack interface, built with
 * the Lombok factory of(delegate).
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.AuthenticationDomainRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAuthenticationDomainRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's AuthenticationDomain repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackAuthenticationDomainRepositoryAdapter implements OpenstackAuthenticationDomainRepository {

    private final AuthenticationDomainRepository delegate;

    @Override
    public String getPassword(String authenticationDomainInternalId) {
        // The password is the delegate's result for the same internal id, returned unchanged;
        // nothing is looked up or cached here.
        return delegate.getPassword(authenticationDomainInternalId);
    }
}
