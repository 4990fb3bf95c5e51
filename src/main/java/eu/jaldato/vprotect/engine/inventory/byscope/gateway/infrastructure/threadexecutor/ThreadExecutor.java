package eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.threadexecutor;

/**
 * Runs the work of an inventory.
 */
public interface ThreadExecutor {
}
