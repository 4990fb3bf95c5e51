package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory;

/**
 * Creates the Nova and Cinder APIs of one OpenStack cloud, scoped to the current project.
 */
public interface OpenStackApiFactory {

    void switchProject(String projectExternalId);

    OpenStackServerApi createServerApi();

    OpenStackVolumeApi createVolumeApi();
}
