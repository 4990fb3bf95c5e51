package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAccessKey;

import java.util.List;

public interface OpenstackAccessKeyRepository {

    /**
     * Access keys filtered by each argument that is not null.
     */
    List<OpenstackAccessKey> list(String hvm, String authenticationDomain, String project, String name, boolean present);
}
