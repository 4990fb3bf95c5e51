package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy;

import lombok.Value;

/**
 * A volume made by an import; currentPath is where its data lives now.
 */
@Value
public class ImportedVolume {
    String volumeExternalId;
    String currentPath;
}
