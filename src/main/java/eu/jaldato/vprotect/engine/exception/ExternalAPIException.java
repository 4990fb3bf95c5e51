package eu.jaldato.vprotect.engine.exception;

/**
 * A call to an outside system or tool failed.
 */
public class ExternalAPIException extends RuntimeException {

    public ExternalAPIException(String message) {
        super(message);
    }
}
