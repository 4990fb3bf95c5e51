package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.api.domain.AuthenticationDomain;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.byscope.core.OpenstackInventoryAuthenticationContext;

/**
 * Maps an inventory command's authentication domain to the OpenStack inventory's context.
 */
public final class OpenstackInventoryAuthenticationContextMapper {

    private OpenstackInventoryAuthenticationContextMapper() {
    }

    public static OpenstackInventoryAuthenticationContext map(AuthenticationDomain source) {
        return new OpenstackInventoryAuthenticationContext();
    }
}
