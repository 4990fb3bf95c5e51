package eu.jaldato.vprotect.engine.shared.newnodepathfeature;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

/**
 * Gives the folders of this node, all under the node folder (setting `vprotect.node.folder`).
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class NewNodePathRouter {
    private final String nodeFolder;

    public static NewNodePathRouter createProd() {
        return new NewNodePathRouter(System.getProperty("vprotect.node.folder", "/opt/vprotect"));
    }

    public String createTmpFolderPath() {
        return nodeFolder + "/tmp";
    }

    /**
     * The legacy staging folder of exported files.
     */
    public String createExportFolderPath() {
        return nodeFolder + "/export";
    }
}
