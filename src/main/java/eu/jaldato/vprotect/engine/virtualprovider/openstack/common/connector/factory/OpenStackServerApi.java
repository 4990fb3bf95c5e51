package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory;

import org.openstack4j.model.compute.Server;

public interface OpenStackServerApi {

    /**
     * Returns null when no such server exists.
     */
    Server fetch(String serverUuid);
}
