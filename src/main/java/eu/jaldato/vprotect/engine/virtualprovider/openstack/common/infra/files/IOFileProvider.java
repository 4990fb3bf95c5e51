package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files;

/**
 * Access to local files for the volume deploy.
 */
public class IOFileProvider {
}
