package eu.jaldato.vprotect.engine.proxyvm;

/**
 * Operates the disks attached to this node (one per process).
 */
public final class DiskOperator {

    private static final DiskOperator INSTANCE = new DiskOperator();

    private DiskOperator() {
    }

    public static DiskOperator getInstance() {
        return INSTANCE;
    }
}
