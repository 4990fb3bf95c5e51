package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAccessKey;

import java.util.List;

/**
 * The engine's access keys, as the management server keeps them.
 */
public interface AccessKeyRepository {

    List<OpenstackAccessKey> list(String hvm, String authenticationDomain, String project, String name, boolean present);
}
