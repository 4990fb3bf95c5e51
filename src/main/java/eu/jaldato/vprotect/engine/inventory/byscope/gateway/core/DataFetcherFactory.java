/*
 * Chooses the inventory data fetcher from the hypervisor manager type carried in an
 * InventoryContext. OpenStack and Virtuozzo managers share the OpenStack scoped fetcher, Verge
 * gets its own fetcher, and any other type is rejected. On the OpenStack path with no connector in
 * the context, the manager is reloaded by internal id and a dependency bundle is built for it and
 * the task. That bundle's runtime infrastructure supplies the repositories, the SDK client factory
 * and the HTTP client registry, which are wired into the fetcher together with a
 * certificate-operations adapter. When a connector is already present, those collaborators are
 * passed as null.
 */
package eu.jaldato.vprotect.engine.inventory.byscope.gateway.core;

import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.repository.HypervisorMgrRepository;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackCertificateOperationsAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependencies;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependenciesFactory;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackHypervisorManagerConfigMapper;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackInventoryAuthenticationContextMapper;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackTaskMapper;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.DataFetcher;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.command.response.InventoryContext;
import eu.jaldato.vprotect.engine.shared.registry.Registry;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.OpenstackCertificateOperations;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackInfra;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.byscope.core.OpenstackScopedDataFetcherWithDomainData;
import eu.jaldato.vprotect.engine.virtualprovider.verge.inventorybyscope.core.VergeDataFetcher;

public class DataFetcherFactory {

    private final OpenstackDependenciesFactory openstackDependenciesFactory;
    private final HypervisorMgrRepository hypervisorManagerRepository;

    /**
     * The hypervisor manager repository is looked up in the Registry once, here.
     * Registry::openstack is a method reference, so it is invoked anew on each create call.
     */
    public DataFetcherFactory() {
        this(Registry::openstack, Registry.repo().hypervisorManager());
    }

    public DataFetcherFactory(OpenstackDependenciesFactory openstackDependenciesFactory,
                              HypervisorMgrRepository hypervisorManagerRepository) {
        this.openstackDependenciesFactory = openstackDependenciesFactory;
        this.hypervisorManagerRepository = hypervisorManagerRepository;
    }

    public DataFetcher get(InventoryContext command, Task task) {
        // Only the type decides the branch. For example, a VIRTUOZZO manager goes through
        // getOpenstack exactly like OPENSTACK, and the task is used only on that branch.
        return switch (command.getHvm().getType()) {
            case OPENSTACK, VIRTUOZZO -> getOpenstack(command, task);
            case VERGE -> VergeDataFetcher.of(command);
            // Every other enum value ends here. A null type instead throws NullPointerException
            // from the switch itself, before any case is chosen.
            default -> throw new IllegalArgumentException("Invalid virtual provider type: " + command.getHvm().getType());
        };
    }

    public OpenstackScopedDataFetcherWithDomainData getOpenstack(InventoryContext command, Task task) {
        // Without a connector, full dependency construction runs. This needs the context's
        // internal id to resolve to a stored hypervisor manager.
        if (command.getOpenstackConnector() == null) {
            HypervisorManager hvm = hypervisorManagerRepository.get(command.getHvm().getInternalId());
            OpenstackDependencies dependencies = openstackDependenciesFactory.create(hvm, task);
            OpenstackInfra runtimeInfra = dependencies.runtimeInfra();
            // The certificate operations are built from the reloaded manager, the task, the
            // bundle's certificate and toggle clients, and the runtime infrastructure's HTTP
            // client registry.
            OpenstackCertificateOperations certificateOperations = OpenstackCertificateOperationsAdapter.of(
                hvm,
                task,
                dependencies.certificate(),
                dependencies.toggleClient(),
                runtimeInfra.httpClientRegistry()
            );
            return OpenstackScopedDataFetcherWithDomainData.of(
                command,
                OpenstackTaskMapper.map(task),
                OpenstackInventoryAuthenticationContextMapper.map(command.getAuthenticationDomain()),
                runtimeInfra.authenticationDomainRepository(),
                runtimeInfra.projectRepository(),
                dependencies.sdkClientFactory(),
                OpenstackHypervisorManagerConfigMapper.map(hvm),
                certificateOperations
            );
        }

        // With a connector present, only the context, the mapped task and the mapped
        // authentication context are supplied. The five remaining collaborators, including the
        // hypervisor manager config and the certificate operations, are null.
        return OpenstackScopedDataFetcherWithDomainData.of(
            command, OpenstackTaskMapper.map(task),
            OpenstackInventoryAuthenticationContextMapper.map(command.getAuthenticationDomain()),
            null, null, null, null, null
        );
    }

}
