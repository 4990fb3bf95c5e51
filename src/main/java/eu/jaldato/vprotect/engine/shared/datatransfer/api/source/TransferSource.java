package eu.jaldato.vprotect.engine.shared.datatransfer.api.source;

/**
 * Where the data of a transfer comes from.
 */
public interface TransferSource {
}
