package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra;

/**
 * Disk operations on this node, as OpenStack code needs them.
 */
public interface OpenstackDiskOperations {
}
