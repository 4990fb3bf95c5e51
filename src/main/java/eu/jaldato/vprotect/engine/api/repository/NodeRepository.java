package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.NodeConfig;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackNode;

/**
 * The engine's backup nodes, as the management server keeps them.
 */
public interface NodeRepository {

    /**
     * The configuration of this node.
     */
    NodeConfig getConfig();

    OpenstackNode get(String nodeInternalId);
}
