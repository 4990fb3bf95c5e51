package eu.jaldato.vprotect.engine.util;

/**
 * SCSI operations on this node.
 */
public final class ScsiOperations {

    private ScsiOperations() {
    }

    public static ScsiOperations prod() {
        return new ScsiOperations();
    }
}
