package eu.jaldato.vprotect.datatransfer.api;

/**
 * Decides where, under the destination, a transfer puts its artifacts.
 */
@FunctionalInterface
public interface DestinationArtifactPathPolicy {

    ResolvedDestinationArtifactPaths resolve(DestinationArtifactPathRequest request);
}
