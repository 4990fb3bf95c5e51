package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.infrastructure;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportContext;

import java.io.IOException;

/**
 * Makes the volumes of an import and records them in the context.
 */
public interface VolumeDeploy {

    ImportContext importVolumes(ImportContext context) throws IOException;
}
