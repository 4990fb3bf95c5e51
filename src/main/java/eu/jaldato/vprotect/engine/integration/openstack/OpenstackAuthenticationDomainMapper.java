package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.api.domain.AuthenticationDomain;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAuthenticationDomain;

/**
 * Maps the engine's authentication domain to the OpenStack model.
 */
public final class OpenstackAuthenticationDomainMapper {

    private OpenstackAuthenticationDomainMapper() {
    }

    public static OpenstackAuthenticationDomain map(AuthenticationDomain source) {
        return new OpenstackAuthenticationDomain();
    }
}
