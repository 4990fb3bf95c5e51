package eu.jaldato.vprotect.engine.task.mount.strategy.instantrestorestrategy.instantrestore;

import lombok.Value;

/**
 * Where a restored volume's data lives now, and where it goes under the instant-restore mount.
 */
@Value
public class InstantRestoreFilePath {
    String currentPath;
    String destinationPath;
}
