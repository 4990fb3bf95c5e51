/*
 * Builds transfer engines: create binds one transfer source and one destination config into a new
 * DiscontinuedTransferEngine on each call, with no checks on either argument.
 */
package eu.jaldato.vprotect.engine.shared.datatransfer.api.factory;

import eu.jaldato.vprotect.engine.shared.datatransfer.api.engine.DiscontinuedTransferEngine;
import eu.jaldato.vprotect.engine.shared.datatransfer.api.source.TransferSource;
import eu.jaldato.vprotect.engine.shared.datatransfer.infrastructure.datadestination.DataDestinationFactoryConfig;

/**
 * Makes transfer engines.
 */
public final class DataTransferModuleFactory {

    private DataTransferModuleFactory() {
    }

    public static DiscontinuedTransferEngine create(TransferSource source, DataDestinationFactoryConfig config) {
        return new DiscontinuedTransferEngine(source, config);
    }
}
