/*
 * Hands out one repository per kind of engine entity, each a view of data kept by the management
 * server. internalServer builds the registry that reads that server over HTTP. Callers ask the
 * registry for a repository and then call its lookups, and no call order is needed between them.
 */
package eu.jaldato.vprotect.engine.api;

import eu.jaldato.vprotect.engine.api.internalserver.InternalServerRepositories;
import eu.jaldato.vprotect.engine.api.repository.AccessKeyRepository;
import eu.jaldato.vprotect.engine.api.repository.AllocatedResourceRepository;
import eu.jaldato.vprotect.engine.api.repository.AuthenticationDomainRepository;
import eu.jaldato.vprotect.engine.api.repository.BackupDestinationRepository;
import eu.jaldato.vprotect.engine.api.repository.BackupFileRepository;
import eu.jaldato.vprotect.engine.api.repository.BackupRepository;
import eu.jaldato.vprotect.engine.api.repository.HypervisorClusterRepository;
import eu.jaldato.vprotect.engine.api.repository.HypervisorMgrRepository;
import eu.jaldato.vprotect.engine.api.repository.HypervisorRepository;
import eu.jaldato.vprotect.engine.api.repository.HypervisorStorageRepository;
import eu.jaldato.vprotect.engine.api.repository.NetworkRepository;
import eu.jaldato.vprotect.engine.api.repository.NodeRepository;
import eu.jaldato.vprotect.engine.api.repository.OpenstackExportSettingsRepository;
import eu.jaldato.vprotect.engine.api.repository.ProjectRepository;
import eu.jaldato.vprotect.engine.api.repository.ProtectedEntityRepository;
import eu.jaldato.vprotect.engine.api.repository.ProtectedEntitySnapshotRepository;
import eu.jaldato.vprotect.engine.api.repository.RestoreJobRepository;
import eu.jaldato.vprotect.engine.api.repository.ScheduleRepository;
import eu.jaldato.vprotect.engine.api.repository.SnapshotRequirementRepository;
import eu.jaldato.vprotect.engine.api.repository.StorageProviderRepository;
import eu.jaldato.vprotect.engine.api.repository.SystemNotificationRepository;
import eu.jaldato.vprotect.engine.api.repository.TaskRepository;
import eu.jaldato.vprotect.engine.api.repository.TrustedCertificateChainRepository;
import eu.jaldato.vprotect.engine.api.repository.VirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.api.repository.VirtualMachineRepository;
import eu.jaldato.vprotect.engine.api.repository.VmBackupPolicyRepository;
import eu.jaldato.vprotect.engine.api.repository.VmFlavorRepository;

/**
 * The engine's repositories.
 */
public interface RepositoryRegistry {

    /**
     * Repositories read from the management server at the URL in the setting vprotect.server.url,
     * read now.
     */
    static RepositoryRegistry internalServer() {
        // The property is read on each call, so a change affects only registries built afterwards,
        // and the default applies when it is unset. The value must not end in a slash, because the
        // client puts one between the base and each collection.
        return new InternalServerRepositories(System.getProperty("vprotect.server.url", "http://localhost:8080/api"));
    }

    /**
     * In InternalServerRepositories each accessor call returns a new repository object over the
     * same HTTP client, so keeping one is as good as asking again.
     */
    ProtectedEntityRepository protectedEntity();

    NodeRepository node();

    AllocatedResourceRepository allocatedResource();

    /**
     * The repository answers with a domain's password, or null when the domain or its password
     * field is absent.
     */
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

    /**
     * listDetailed returns every hypervisor the server lists, with no filter applied.
     */
    HypervisorRepository hypervisor();

    ProtectedEntitySnapshotRepository protectedEntitySnapshot();

    VmBackupPolicyRepository vmBackupPolicy();

    ScheduleRepository schedule();

    NetworkRepository network();

    TaskRepository task();

    /**
     * Looked up by internal id, which HypervisorManager.getInternalId gives as the manager's guid.
     */
    HypervisorMgrRepository hypervisorManager();
}
