package eu.jaldato.vprotect.engine.shared.datatransfer.api.engine;

import eu.jaldato.vprotect.engine.shared.datatransfer.api.source.TransferSource;
import eu.jaldato.vprotect.engine.shared.datatransfer.infrastructure.datadestination.DataDestinationFactoryConfig;

/**
 * The older transfer engine, bound to one source and one destination config.
 */
public record DiscontinuedTransferEngine(TransferSource source, DataDestinationFactoryConfig config) {
}
