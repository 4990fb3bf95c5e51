package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.image.ImageRecord;

import java.nio.file.Path;

/**
 * Glance images of the authorized project.
 */
public interface ImageApi {

    /**
     * Returns null when no such image exists.
     */
    ImageRecord get(String imageExternalId);

    /**
     * Creates an image and uploads the file's content into it.
     */
    ImageRecord upload(String name, Path file);
}
