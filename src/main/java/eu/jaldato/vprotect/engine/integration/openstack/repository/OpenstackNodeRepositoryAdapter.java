/*
 * Exposes the engine's Node repository through the OpenStack interface, built with the Lombok
 * factory of(delegate).
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.NodeRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackNodeRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackNode;
import lombok.AllArgsConstructor;

/**
 * The engine's Node repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackNodeRepositoryAdapter implements OpenstackNodeRepository {

    private final NodeRepository delegate;

    @Override
    public OpenstackNode get(String nodeInternalId) {
        // Looks the node up by its internal id in the delegate and returns that result unchanged.
        return delegate.get(nodeInternalId);
    }
}
