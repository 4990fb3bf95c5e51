package eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure;

/**
 * Fetches the inventory of one virtual provider.
 */
public interface DataFetcher {
}
