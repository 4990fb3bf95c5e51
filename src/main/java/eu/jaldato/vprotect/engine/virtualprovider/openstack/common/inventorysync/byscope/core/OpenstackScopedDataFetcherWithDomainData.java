/*
 * Carries what the OpenStack inventory fetch needs: the inventory context, the task, the
 * authentication context, repositories for domain passwords and projects, the SDK client factory,
 * the hypervisor manager settings and certificate operations. It exposes them through generated
 * getters, and instances come from the static of(...), whose parameters follow the field order
 * below.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.byscope.core;

import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.DataFetcher;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.command.response.InventoryContext;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.OpenstackCertificateOperations;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackSdkClientFactoryUseCase;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenstackHypervisorManagerConfig;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAuthenticationDomainRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The OpenStack (and Virtuozzo) inventory fetcher, with the domain data it reads.
 */
@Getter
@AllArgsConstructor(staticName = "of")
public final class OpenstackScopedDataFetcherWithDomainData implements DataFetcher {

    private final InventoryContext context;
    private final OpenstackTask task;
    private final OpenstackInventoryAuthenticationContext authenticationContext;
    private final OpenstackAuthenticationDomainRepository authenticationDomainRepository;
    private final OpenstackProjectRepository projectRepository;
    /**
     * The factory is typed by its use-case interface, so any implementation of it can be passed
     * in.
     */
    private final OpenStackSdkClientFactoryUseCase sdkClientFactory;
    private final OpenstackHypervisorManagerConfig hypervisorManagerConfig;
    private final OpenstackCertificateOperations certificateOperations;
}
