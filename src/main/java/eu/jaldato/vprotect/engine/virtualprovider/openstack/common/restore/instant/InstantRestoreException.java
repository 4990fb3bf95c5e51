package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instant;

/**
 * An instant restore failed after its import started; the cause is the original error.
 */
public class InstantRestoreException extends RuntimeException {

    public InstantRestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
