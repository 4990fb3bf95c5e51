/*
 * Assembles everything the OpenStack integration needs for one hypervisor manager and task. The
 * private constructor, reached only through create(), wraps engine repositories from the registry
 * in OpenStack-specific adapters. It bundles them with the toggle client, file system, threading,
 * HTTP, SCSI, SSH, disk, CBT and command services into one OpenstackInfra, built once per
 * instance, and also builds a TransferDestinationPlanFactory from the backup provider factory and
 * destination router. sdkClientFactory() combines the hypervisor manager config, the mapped
 * authentication domain and runtimeInfra repositories. transferConfiguration() combines node
 * settings, the protected entity and the plan factory into export settings.
 */
package eu.jaldato.vprotect.engine.shared.registry;

import eu.jaldato.vprotect.datatransfer.api.DestinationArtifactPathPolicy;
import eu.jaldato.vprotect.datatransfer.api.ResolvedDestinationArtifactPaths;
import eu.jaldato.vprotect.datatransfer.api.TransferConfiguration;
import eu.jaldato.vprotect.datatransfer.api.TransferMetadata;
import eu.jaldato.vprotect.datatransfer.transfer.plan.TransferDestinationPlan;
import eu.jaldato.vprotect.engine.api.RepositoryRegistry;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.ProtectedEntity;
import eu.jaldato.vprotect.engine.api.repository.NodeRepository;
import eu.jaldato.vprotect.engine.api.repository.ProtectedEntityRepository;
import eu.jaldato.vprotect.engine.backupprovider.newbackupproviderfactory.usecase.BackupProviderFactory;
import eu.jaldato.vprotect.engine.datamanager.cbt.CbtDatabaseConnector;
import eu.jaldato.vprotect.engine.datatransfer.destination.EngineDestinationRouter;
import eu.jaldato.vprotect.engine.datatransfer.destination.TransferDestinationPlanFactory;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackAuthenticationDomainMapper;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackCertificateOperationsAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependencies;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDiskOperationsAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackHypervisorManagerConfigMapper;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackHypervisorSshConnectorAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackAccessKeyRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackAllocatedResourceRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackAuthenticationDomainRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackBackupDestinationRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackBackupFileRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackBackupRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackHypervisorClusterRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackHypervisorRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackHypervisorStorageRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackNetworkRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackNodeRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackProjectRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackProtectedEntitySnapshotRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackRestoreJobRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackScheduleRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackSnapshotRequirementRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackStorageProviderRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackSystemNotificationRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackTaskRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackVirtualMachineDiskRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackVirtualMachineRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackVmBackupPolicyRepositoryAdapter;
import eu.jaldato.vprotect.engine.integration.openstack.repository.OpenstackVmFlavorRepositoryAdapter;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.sender.ServerConnector;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.sender.WebsocketServerConnector;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.threadexecutor.InventoryThreadExecutor;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.threadexecutor.ThreadExecutor;
import eu.jaldato.vprotect.engine.kernel.certificate.legacy.CertificateHandlingWrapper;
import eu.jaldato.vprotect.engine.proxyvm.DiskOperator;
import eu.jaldato.vprotect.engine.shared.httpclient.HttpClientRegistry;
import eu.jaldato.vprotect.engine.shared.registry.cmd.LocalCommandExecutor;
import eu.jaldato.vprotect.engine.shared.registry.io.ThreadOps;
import eu.jaldato.vprotect.engine.shared.sshconnector.SshConnectorRegistry;
import eu.jaldato.vprotect.engine.util.ScsiOperations;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackSdkClientFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackSdkClientFactoryUseCase;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.ConnectorFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackInfra;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAuthenticationDomain;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;

import java.nio.file.Path;

public final class ProductionOpenstackDependencies implements OpenstackDependencies {

    /**
     * Kept for sdkClientFactory(), which maps it to OpenStack config and passes it to the
     * certificate adapter on each call.
     */
    private final HypervisorManager hypervisorManager;
    /**
     * The constructor accepts null here, but transferConfiguration() calls
     * task.getProtectedEntity() inside its path policy. That path therefore needs a non-null task.
     */
    private final Task task;
    private final CertificateHandlingWrapper certificate;
    /**
     * Read unwrapped, only inside the path policy of transferConfiguration(); runtimeInfra is
     * given no adapter for it.
     */
    private final ProtectedEntityRepository protectedEntityRepository;
    /**
     * Kept unwrapped for the export root lookup in transferConfiguration(), while runtimeInfra
     * receives an OpenStack adapter around the same repository.
     */
    private final NodeRepository nodeRepository;
    /**
     * Built once in the constructor and returned by runtimeInfra(). sdkClientFactory() reads its
     * authentication domain and project repositories and its HTTP client registry from it.
     */
    private final OpenstackInfra runtimeInfra;
    /**
     * Null when the task is null. Otherwise it holds the task's domain, mapped once into the
     * OpenStack model and passed to every SDK client factory.
     */
    private final OpenstackAuthenticationDomain authenticationDomain;
    /**
     * Shared by destinationPlan() and the plan supplier in transferConfiguration(), both of which
     * create plans from the stored task.
     */
    private final TransferDestinationPlanFactory transferDestinationPlanFactory;


    private ProductionOpenstackDependencies(HypervisorManager hvm, Task task, RepositoryRegistry repositories,
                                            ToggleClient toggleClient, CertificateHandlingWrapper certificate,
                                            FileSystem fileSystem, ThreadOps threadOps,
                                            BackupProviderFactory backupProviderFactory,
                                            EngineDestinationRouter engineDestinationRouter,
                                            HttpClientRegistry httpClientRegistry,
                                            ScsiOperations scsiOperations, SshConnectorRegistry sshConnectorRegistry,
                                            CbtDatabaseConnector cbtDatabaseConnector,
                                            LocalCommandExecutor localCommandExecutor) {
        this.hypervisorManager = hvm;
        this.task = task;
        this.certificate = certificate;
        this.protectedEntityRepository = repositories.protectedEntity();
        this.nodeRepository = repositories.node();
        // The mapping runs here only when a task exists, so an instance built without a task never
        // calls task.getAuthenticationDomain().
        this.authenticationDomain = task != null
                ? OpenstackAuthenticationDomainMapper.map(task.getAuthenticationDomain())
                : null;

        // Each repository taken from the registry is wrapped in its OpenStack adapter, except the
        // export settings repository, which is passed as is. The storage provider adapter also
        // receives the trusted certificate chain repository. The SSH registry is given both
        // directly and through a hypervisor SSH adapter.
        this.runtimeInfra = OpenstackInfra.builder()
                .toggleClient(toggleClient)
                .fileSystem(fileSystem)
                .dataTransferFactory(TransferDataOpenstackAdapter.create())
                .threadOps(threadOps)
                .nodeRepository(OpenstackNodeRepositoryAdapter.of(nodeRepository))
                .allocatedResourceRepository(OpenstackAllocatedResourceRepositoryAdapter.of(repositories.allocatedResource()))
                .authenticationDomainRepository(OpenstackAuthenticationDomainRepositoryAdapter.of(repositories.authDomain()))
                .restoreJob(OpenstackRestoreJobRepositoryAdapter.of(repositories.restoreJob()))
                .systemNotification(OpenstackSystemNotificationRepositoryAdapter.of(repositories.systemNotification()))
                .backupFileRepository(OpenstackBackupFileRepositoryAdapter.of(repositories.backupFile()))
                .virtualMachineRepository(OpenstackVirtualMachineRepositoryAdapter.of(repositories.virtualMachine()))
                .virtualMachineDiskRepository(OpenstackVirtualMachineDiskRepositoryAdapter.of(repositories.virtualMachineDisk()))
                .hypervisorStorageRepository(OpenstackHypervisorStorageRepositoryAdapter.of(repositories.hypervisorStorage()))
                .storageProvider(OpenstackStorageProviderRepositoryAdapter.of(repositories.storageProvider(),
                        repositories.trustedCertificateChain()))
                .snapshotRequirementRepository(OpenstackSnapshotRequirementRepositoryAdapter.of(repositories.snapshotRequirement()))
                .backupRepository(OpenstackBackupRepositoryAdapter.of(repositories.backup()))
                .openstackExportSettingsRepository(repositories.openstackExportSettings())
                .backupDestinationRepository(OpenstackBackupDestinationRepositoryAdapter.of(repositories.backupDestination()))
                .projectRepository(OpenstackProjectRepositoryAdapter.of(repositories.project()))
                .vmFlavorRepository(OpenstackVmFlavorRepositoryAdapter.of(repositories.vmFlavor()))
                .hypervisorClusterRepository(OpenstackHypervisorClusterRepositoryAdapter.of(repositories.hypervisorCluster()))
                .accessKeyRepository(OpenstackAccessKeyRepositoryAdapter.of(repositories.accessKey()))
                .hypervisorRepository(OpenstackHypervisorRepositoryAdapter.of(repositories.hypervisor()))
                .protectedEntitySnapshotRepository(OpenstackProtectedEntitySnapshotRepositoryAdapter.of(repositories.protectedEntitySnapshot()))
                .vmBackupPolicyRepository(OpenstackVmBackupPolicyRepositoryAdapter.of(repositories.vmBackupPolicy()))
                .scheduleRepository(OpenstackScheduleRepositoryAdapter.of(repositories.schedule()))
                .networkRepository(OpenstackNetworkRepositoryAdapter.of(repositories.network()))
                .taskRepository(OpenstackTaskRepositoryAdapter.of(repositories.task()))
                .httpClientRegistry(httpClientRegistry)
                .scsiOperations(scsiOperations)
                .diskOperations(
                        OpenstackDiskOperationsAdapter.of(DiskOperator.getInstance())
                )
                .sshConnectorRegistry(sshConnectorRegistry)
                .hypervisorSshConnector(
                        OpenstackHypervisorSshConnectorAdapter.of(sshConnectorRegistry)
                )
                .cbtDatabaseConnector(cbtDatabaseConnector)
                .localCommandExecutor(localCommandExecutor)
                .build();
        this.transferDestinationPlanFactory = new TransferDestinationPlanFactory(
                backupProviderFactory,
                engineDestinationRouter
        );
    }

    /**
     * The only way to build an instance. Arguments are forwarded in the same order, and the result
     * is typed as the OpenstackDependencies interface.
     */
    public static OpenstackDependencies create(HypervisorManager hvm,
                                               Task task,
                                               RepositoryRegistry repositories,
                                               ToggleClient toggleClient,
                                               CertificateHandlingWrapper certificate,
                                               FileSystem fileSystem,
                                               ThreadOps threadOps,
                                               BackupProviderFactory backupProviderFactory,
                                               EngineDestinationRouter engineDestinationRouter,
                                               HttpClientRegistry httpClientRegistry,
                                               ScsiOperations scsiOperations, SshConnectorRegistry sshConnectorRegistry,
                                               CbtDatabaseConnector cbtDatabaseConnector,
                                               LocalCommandExecutor localCommandExecutor){
        return new ProductionOpenstackDependencies(hvm, task, repositories, toggleClient,
                certificate, fileSystem, threadOps, backupProviderFactory, engineDestinationRouter, httpClientRegistry,
                scsiOperations, sshConnectorRegistry, cbtDatabaseConnector, localCommandExecutor);
    }

    /**
     * Not an override; builds a new plan from the stored task on every call, with nothing cached.
     */
    public TransferDestinationPlan destinationPlan() {
        return transferDestinationPlanFactory.create(task);
    }

    @Override
    public OpenstackInfra runtimeInfra() {
        return runtimeInfra;
    }

    @Override
    public OpenstackConnectorProvider connector() {
        return null;
    }

    @Override
    public CertificateHandlingWrapper certificate() {
        return certificate;
    }

    @Override
    public OpenStackSdkClientFactoryUseCase sdkClientFactory() {
        // Builds a new SDK client factory on each call. toggleClient() is not declared in this
        // class, so both calls resolve through the OpenstackDependencies type. The certificate
        // adapter receives the hypervisor manager, task, certificate wrapper, toggles and the HTTP
        // registry taken from runtimeInfra.
        return OpenStackSdkClientFactory.of(
                OpenstackHypervisorManagerConfigMapper.map(hypervisorManager),
                authenticationDomain,
                runtimeInfra.authenticationDomainRepository(),
                runtimeInfra.projectRepository(),
                OpenstackCertificateOperationsAdapter.of(hypervisorManager, task, certificate, toggleClient(), runtimeInfra.httpClientRegistry()),
                toggleClient()
        );
    }

    @Override
    public ConnectorFactory connectorFactory() {
        // Returns the production connector factory; nothing from this instance is passed to it.
        return ConnectorFactory.prod();
    }

    @Override
    public TransferConfiguration transferConfiguration(long expectedNumberOfExportedBytes) {
        // The export root is read from node configuration when this method is called, not when the
        // path policy later runs. Like toggleClient(), fileSystem() resolves through the
        // OpenstackDependencies type.
        Path exportRootPath = fileSystem().getPath(nodeRepository.getConfig().getGeneralSettings().getGeneralExportPath());

        // The policy looks up the task's protected entity each time it runs, not when
        // transferConfiguration() is called, so it sees the entity as stored at that moment.
        DestinationArtifactPathPolicy artifactPaths = request -> {
            ProtectedEntity pe = protectedEntityRepository.get(task.getProtectedEntity());
            // normalize() collapses "." and ".." segments. For example, root "/data" with
            // container "a/../b" yields "/data/b".
            Path logicalDirectory = exportRootPath
                    .resolve(pe.getContainerName(false))
                    .normalize();
            // An absolute path has its root stripped, so "/data/vm1" becomes "data/vm1", while a
            // relative root such as "data" gives "data/vm1" unchanged. The stored path is relative
            // either way.
            Path relativePath = logicalDirectory.isAbsolute()
                    ? logicalDirectory.getRoot().relativize(logicalDirectory)
                    : logicalDirectory;
            return new ResolvedDestinationArtifactPaths(relativePath);
        };

        // Carries the caller's expected byte count unchanged; this method does not check it for
        // zero or negative values.
        TransferMetadata metadata = new TransferMetadata(expectedNumberOfExportedBytes);

        // The plan is passed as a supplier, so it is built only when the configuration asks for
        // it, from the same factory and task as destinationPlan().
        return new TransferConfiguration(() ->
                transferDestinationPlanFactory.create(task), artifactPaths, metadata);
    }

    @Override
    public ServerConnector serverConnector() {
        // Creates a new connector on each call; this instance keeps none.
        return new WebsocketServerConnector();
    }

    @Override
    public ThreadExecutor threadExecutor() {
        // Likewise, creates a new executor per call.
        return new InventoryThreadExecutor();
    }
}
