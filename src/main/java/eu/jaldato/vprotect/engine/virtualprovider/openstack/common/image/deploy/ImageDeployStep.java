/*
 * Uploads to Glance each import file flagged as an image that has a source path, through the
 * connector's image API, and passes the context on unchanged to the next step.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.image.deploy;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportContext;

import java.nio.file.Path;

/**
 * Uploads the import files that are Glance images, from where the volume deploy found their data.
 */
public class ImageDeployStep {

    private final OpenstackConnectorProvider connector;

    public ImageDeployStep(OpenstackConnectorProvider connector) {
        this.connector = connector;
    }

    public ImportContext importImages(ImportContext context) {
        // Image files without a source path are skipped silently; uploads run one by one in list
        // order, and the ImageRecord each one returns is not kept.
        context.getImportFiles().stream()
                .filter(file -> file.isImage() && file.getSourcePath() != null)
                .forEach(file -> connector.image().upload(file.getTargetName(), Path.of(file.getSourcePath())));
        return context;
    }
}
