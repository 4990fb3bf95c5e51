/*
 * Binds the engine's Network repository to the OpenStack interface. It is built only with the
 * Lombok factory of(delegate) and declares no methods.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.NetworkRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackNetworkRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's Network repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackNetworkRepositoryAdapter implements OpenstackNetworkRepository {

    private final NetworkRepository delegate;
}
