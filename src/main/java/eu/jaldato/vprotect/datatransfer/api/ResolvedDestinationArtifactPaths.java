package eu.jaldato.vprotect.datatransfer.api;

import java.nio.file.Path;

/**
 * The folder, relative to the destination root, that a transfer writes its artifacts to.
 */
public record ResolvedDestinationArtifactPaths(Path relativeDirectory) {
}
