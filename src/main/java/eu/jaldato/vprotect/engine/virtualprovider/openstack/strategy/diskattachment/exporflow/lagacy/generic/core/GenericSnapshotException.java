package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.exporflow.lagacy.generic.core;

/**
 * A generic (volume-group) snapshot can't be taken for a VM.
 */
public class GenericSnapshotException extends RuntimeException {

    public GenericSnapshotException(String message) {
        super(message);
    }
}
