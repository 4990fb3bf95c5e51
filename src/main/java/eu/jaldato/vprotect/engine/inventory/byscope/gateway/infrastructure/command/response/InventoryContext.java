package eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.command.response;

import eu.jaldato.vprotect.engine.api.domain.AuthenticationDomain;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import lombok.Data;

/**
 * What an inventory command carries: the manager, an open connector if there is one, the authentication domain.
 */
@Data
public class InventoryContext {
    private HypervisorManager hvm;
    private OpenstackConnectorProvider openstackConnector;
    private AuthenticationDomain authenticationDomain;
}
