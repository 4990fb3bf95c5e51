package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception;

/**
 * A hypervisor storage has no Ceph storage pool name.
 */
public class StoragePoolNotSetException extends RuntimeException {

    public StoragePoolNotSetException(String message) {
        super(message);
    }
}
