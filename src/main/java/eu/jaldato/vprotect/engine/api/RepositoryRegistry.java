package eu.jaldato.vprotect.engine.api;

import eu.jaldato.vprotect.engine.api.internalserver.InternalServerRepositories;
import eu.jaldato.vprotect.engine.api.repository.*;

/**
 * The engine's repositories.
 */
public interface RepositoryRegistry {

    /**
     * Repositories read from the management server at the URL in the setting vprotect.server.url,
     * read now.
     */
    static RepositoryRegistry internalServer() {
        return new InternalServerRepositories(System.getProperty("vprotect.server.url", "http://localhost:8080/api"));
    }

    ProtectedEntityRepository protectedEntity();

    NodeRepository node();

    AllocatedResourceRepository allocatedResource();

    AuthenticationDomainRepository authDomain();

    RestoreJobRepository restoreJob();

    SystemNotificationRepository systemNotification();

    BackupFileRepository backupFile();

    VirtualMachineRepository virtualMachine();

    VirtualMachineDiskRepository virtualMachineDisk();

    HypervisorStorageRepository hypervisorStorage();

    StorageProviderRepository storageProvider();

    TrustedCertificateChainRepository trustedCertificateChain();

    SnapshotRequirementRepository snapshotRequirement();

    BackupRepository backup();

    OpenstackExportSettingsRepository openstackExportSettings();

    BackupDestinationRepository backupDestination();

    ProjectRepository project();

    VmFlavorRepository vmFlavor();

    HypervisorClusterRepository hypervisorCluster();

    AccessKeyRepository accessKey();

    HypervisorRepository hypervisor();

    ProtectedEntitySnapshotRepository protectedEntitySnapshot();

    VmBackupPolicyRepository vmBackupPolicy();

    ScheduleRepository schedule();

    NetworkRepository network();

    TaskRepository task();

    HypervisorMgrRepository hypervisorManager();
}
