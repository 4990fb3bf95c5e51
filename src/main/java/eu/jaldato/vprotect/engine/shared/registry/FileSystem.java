/*
 * Turns path strings into Path objects; systemDefault does this with Path.of on the default file
 * system.
 */
package eu.jaldato.vprotect.engine.shared.registry;

import java.nio.file.Path;

/**
 * Turns path strings into paths.
 */
@FunctionalInterface
public interface FileSystem {

    Path getPath(String path);

    static FileSystem systemDefault() {
        return Path::of;
    }
}
