/*
 * Instances come only from prod, which makes a new one on each call.
 */
package eu.jaldato.vprotect.engine.shared.registry;

/**
 * Runs work in parallel.
 */
public final class ParallelExecutionRegistry {

    private ParallelExecutionRegistry() {
    }

    public static ParallelExecutionRegistry prod() {
        return new ParallelExecutionRegistry();
    }
}
