/*
 * Loads a backup node by internal id, giving the volume type that serves its NFS share.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackNode;

public interface OpenstackNodeRepository {

    OpenstackNode get(String nodeInternalId);
}
