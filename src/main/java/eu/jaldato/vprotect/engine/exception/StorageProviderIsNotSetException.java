package eu.jaldato.vprotect.engine.exception;

/**
 * A network disk's storage provider is not set, so the disk can't be read.
 */
public class StorageProviderIsNotSetException extends RuntimeException {
}
