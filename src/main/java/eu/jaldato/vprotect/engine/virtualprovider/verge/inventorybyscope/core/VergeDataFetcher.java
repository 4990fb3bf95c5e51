/*
 * Wraps an inventory context as the fetcher for Verge managers; the record only holds that
 * context, and of builds a new instance on each call.
 */
package eu.jaldato.vprotect.engine.virtualprovider.verge.inventorybyscope.core;

import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.DataFetcher;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.command.response.InventoryContext;

/**
 * The Verge inventory fetcher.
 */
public record VergeDataFetcher(InventoryContext context) implements DataFetcher {

    public static VergeDataFetcher of(InventoryContext context) {
        return new VergeDataFetcher(context);
    }
}
