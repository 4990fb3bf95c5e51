/*
 * Queries the engine's OpenStack projects.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;

import java.util.List;

public interface OpenstackProjectRepository {

    OpenstackProject get(String guid);

    /**
     * Resolves a project's Keystone uuid within one hypervisor manager to its engine name and
     * guid.
     */
    NameAndGuid getGuidByUuid(String hvm, String uuid);

    List<OpenstackProject> list();

    List<OpenstackProject> listByHypervisorManager(String hvm);

    /**
     * Filters by hypervisor manager, uuid, quota and authentication domain.
     */
    List<OpenstackProject> list(String hvm, String uuid, String quota, String authenticationDomain);
}
