package eu.jaldato.vprotect.datatransfer.api;

/**
 * What a transfer asks the artifact path policy about.
 */
public class DestinationArtifactPathRequest {
}
