package eu.jaldato.vprotect.datatransfer.api;

/**
 * Facts about a transfer known before it starts.
 */
public record TransferMetadata(long expectedNumberOfExportedBytes) {
}
