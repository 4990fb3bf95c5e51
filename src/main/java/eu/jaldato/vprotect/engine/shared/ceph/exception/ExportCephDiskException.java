package eu.jaldato.vprotect.engine.shared.ceph.exception;

/**
 * Exporting a Ceph disk failed.
 */
public class ExportCephDiskException extends RuntimeException {

    public ExportCephDiskException(String message, Exception cause) {
        super(message, cause);
    }
}
