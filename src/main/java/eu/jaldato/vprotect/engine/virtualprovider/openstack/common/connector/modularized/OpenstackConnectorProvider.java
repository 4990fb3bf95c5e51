package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;

/**
 * Session to one OpenStack cloud. authorizeToProject scopes every later call to that project.
 */
public interface OpenstackConnectorProvider {

    void authorizeToProject(OpenstackProject project, String password);

    /**
     * Renews the session token, keeping the current project scope.
     */
    void refreshSession();

    VolumeApi volume();

    VolumeTypeApi volumeType();

    ImageApi image();

    ServerApi server();
}
