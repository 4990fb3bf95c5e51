/*
 * Adapts the engine's project repository to the OpenStack-local project repository by forwarding
 * every query to a wrapped delegate. Each domain Project is converted into an OpenstackProject
 * that is built field by field. Single lookups and list queries share two map helpers: the list
 * helper turns a null list into an empty one and sends each element through the single-item
 * helper, which passes null through. getGuidByUuid returns the delegate's NameAndGuid unchanged,
 * because both contracts use that type.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.domain.Project;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.repository.ProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Bridge between OpenStack-local project repository contract and architecture-level repository contract.
 */
public final class OpenstackProjectRepositoryAdapter implements OpenstackProjectRepository {

    private final ProjectRepository delegate;

    private OpenstackProjectRepositoryAdapter(ProjectRepository delegate) {
        this.delegate = delegate;
    }

    /**
     * This factory is the only way to create an adapter, since the constructor is private.
     */
    public static OpenstackProjectRepository of(ProjectRepository delegate) {
        return new OpenstackProjectRepositoryAdapter(delegate);
    }

    @Override
    public OpenstackProject get(String guid) {
        return map(delegate.get(guid));
    }

    @Override
    public NameAndGuid getGuidByUuid(String hvm, String uuid) {
        return delegate.getGuidByUuid(hvm, uuid);
    }

    @Override
    public List<OpenstackProject> list() {
        return map(delegate.list());
    }

    @Override
    public List<OpenstackProject> listByHypervisorManager(String hvm) {
        return map(delegate.listByHypervisorManager(hvm));
    }

    @Override
    public List<OpenstackProject> list(String hvm, String uuid, String quota, String authenticationDomain) {
        return map(delegate.list(hvm, uuid, quota, authenticationDomain));
    }

    /**
     * A null input gives the immutable List.of(). Any other input is mapped element by element in
     * order, and a null element stays null.
     */
    private static List<OpenstackProject> map(List<Project> projects) {
        if (projects == null) {
            return List.of();
        }
        return projects.stream().map(OpenstackProjectRepositoryAdapter::map).collect(Collectors.toList());
    }

    private static OpenstackProject map(Project project) {
        if (project == null) {
            return null;
        }
        // Nine fields are copied one to one. A field added to Project or OpenstackProject must
        // also be added here, or it is left unset on the copy.
        return OpenstackProject.builder()
            .guid(project.getGuid())
            .uuid(project.getUuid())
            .name(project.getName())
            .active(project.isActive())
            .present(project.isPresent())
            .accessKeys(project.getAccessKeys())
            .hvManager(project.getHvManager())
            .quota(project.getQuota())
            .sourceAuthenticationDomain(project.getSourceAuthenticationDomain())
            .build();
    }
}
