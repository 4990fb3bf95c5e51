package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception;

/**
 * An OpenStack operation cannot go on because of the engine's or the cloud's setup.
 */
public class OpenStackException extends RuntimeException {

    public OpenStackException(String message) {
        super(message);
    }
}
