package eu.jaldato.vprotect.engine.api.domain.protectedentities;

import lombok.Data;

/**
 * Something that is backed up. Its artifacts are stored in a folder named by its container name.
 */
@Data
public class ProtectedEntity {
    private String guid;
    private String name;
    private String containerName;

    /**
     * With unique set, the guid is appended, so entities that share a container name get
     * separate folders.
     */
    public String getContainerName(boolean unique) {
        return unique ? containerName + "_" + guid : containerName;
    }
}
