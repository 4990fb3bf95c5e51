package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception;

/**
 * No hypervisor storage of the hypervisor manager matches a volume type.
 */
public class CannotFindHypervisorStorageException extends RuntimeException {

    public CannotFindHypervisorStorageException(String message) {
        super(message);
    }
}
