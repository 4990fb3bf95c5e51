package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.Project;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;

import java.util.List;

/**
 * The engine's projects, as the management server keeps them.
 */
public interface ProjectRepository {

    Project get(String guid);

    NameAndGuid getGuidByUuid(String hvm, String uuid);

    List<Project> list();

    List<Project> listByHypervisorManager(String hvm);

    List<Project> list(String hvm, String uuid, String quota, String authenticationDomain);
}
