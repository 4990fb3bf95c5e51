package eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.threadexecutor;

/**
 * Runs the work of an inventory on its own threads.
 */
public class InventoryThreadExecutor implements ThreadExecutor {
}
