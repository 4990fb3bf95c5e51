/*
 * Holds everything needed to build OpenStack SDK clients for one hypervisor manager and
 * authentication domain: the manager settings, the domain, repositories for domain passwords and
 * projects, certificate operations and a feature-toggle client. Instances come only from the
 * static of(...), whose arguments follow the field order below, so reordering the fields changes
 * that signature.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.OpenstackCertificateOperations;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAuthenticationDomainRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAuthenticationDomain;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;
import lombok.AllArgsConstructor;

/**
 * Makes OpenStack SDK clients for one hypervisor manager and authentication domain.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenStackSdkClientFactory implements OpenStackSdkClientFactoryUseCase {

    private final OpenstackHypervisorManagerConfig config;
    private final OpenstackAuthenticationDomain authenticationDomain;
    private final OpenstackAuthenticationDomainRepository authenticationDomainRepository;
    private final OpenstackProjectRepository projectRepository;
    private final OpenstackCertificateOperations certificateOperations;
    private final ToggleClient toggleClient;
}
