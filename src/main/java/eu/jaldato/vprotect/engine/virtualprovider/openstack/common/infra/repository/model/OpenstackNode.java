package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

/**
 * A backup node; nfsStorageId is the volume type that serves its NFS share to OpenStack.
 */
public record OpenstackNode(String nfsStorageId) {
}
