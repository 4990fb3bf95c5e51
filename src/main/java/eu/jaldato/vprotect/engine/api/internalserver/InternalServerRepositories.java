/*
 * Implements RepositoryRegistry by mapping each repository to a collection of the management
 * server, read through one InternalServerClient. Lookups by guid go through client.get and give
 * null on a 404. Searches go through client.list, where each method argument becomes a field
 * filter and a null argument drops that filter, widening the search. Every accessor call returns a
 * new repository object holding no state of its own, so repositories may be created and used in
 * any order.
 */
package eu.jaldato.vprotect.engine.api.internalserver;

import com.fasterxml.jackson.databind.JsonNode;
import eu.jaldato.vprotect.engine.api.RepositoryRegistry;
import eu.jaldato.vprotect.engine.api.domain.Hypervisor;
import eu.jaldato.vprotect.engine.api.domain.HypervisorCluster;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.NodeConfig;
import eu.jaldato.vprotect.engine.api.domain.Project;
import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.ProtectedEntity;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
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
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAccessKey;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackNode;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVmFlavor;
import io.swagger.client.model.ExportSettingsResponse;
import io.swagger.client.model.InvSyncVmDto;
import io.swagger.client.model.InvSyncVmForDiskFetchResponseDto;

import java.util.List;

/**
 * The engine's repositories read from the management server. Entities referring to another one
 * (a project's hvManager, say) are filtered on that one's guid.
 */
public final class InternalServerRepositories implements RepositoryRegistry {

    /**
     * Created once per registry and shared by every repository it returns, so all of them send
     * through its single HttpClient.
     */
    private final InternalServerClient client;

    public InternalServerRepositories(String baseUrl) {
        this.client = new InternalServerClient(baseUrl);
    }

    /**
     * Turns a filtered list into a single lookup: null when nothing matched, otherwise the first
     * entry in the order the server sent, with any further matches ignored.
     */
    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ProtectedEntityRepository protectedEntity() {
        // Looked up by the entity's guid and read as a plain ProtectedEntity. Fields the server
        // sends for a subclass such as VirtualMachine are dropped by the mapper rather than
        // failing the read.
        return entity -> client.get("protected-entities", entity.getGuid(), ProtectedEntity.class);
    }

    @Override
    public NodeRepository node() {
        return new NodeRepository() {
            @Override
            public NodeConfig getConfig() {
                // Expects the server to hold at least one node config and takes the first. The
                // request is GET node-configs? with no filters, and an empty answer makes get(0)
                // throw IndexOutOfBoundsException.
                return client.list("node-configs", NodeConfig.class).get(0);
            }

            @Override
            public OpenstackNode get(String nodeInternalId) {
                // Null when the server has no node with that internal id.
                return client.get("nodes", nodeInternalId, OpenstackNode.class);
            }
        };
    }

    @Override
    public AllocatedResourceRepository allocatedResource() {
        return new AllocatedResourceRepository() {
        };
    }

    @Override
    public AuthenticationDomainRepository authDomain() {
        return id -> {
            // Read as a raw JSON tree, so only the password field is picked out.
            JsonNode domain = client.get("authentication-domains", id, JsonNode.class);
            // Null when the domain is unknown (404). path gives a missing node when there is no
            // password field, and asText(null) turns that, or a JSON null, into null too; any
            // other value comes back as text.
            return domain == null ? null : domain.path("password").asText(null);
        };
    }

    @Override
    public RestoreJobRepository restoreJob() {
        return new RestoreJobRepository() {
        };
    }

    @Override
    public SystemNotificationRepository systemNotification() {
        return new SystemNotificationRepository() {
        };
    }

    @Override
    public BackupFileRepository backupFile() {
        return new BackupFileRepository() {
        };
    }

    @Override
    public VirtualMachineRepository virtualMachine() {
        // Read as VirtualMachine, so subclass fields such as uuid and project are kept; null on
        // 404.
        return guid -> client.get("virtual-machines", guid, VirtualMachine.class);
    }

    @Override
    public VirtualMachineDiskRepository virtualMachineDisk() {
        return guid -> client.get("virtual-machine-disks", guid, VirtualMachineDisk.class);
    }

    @Override
    public HypervisorStorageRepository hypervisorStorage() {
        // Filtered on the manager's guid. A null manager drops the filter, so the request becomes
        // GET hypervisor-storages? and returns the storages of every manager.
        return hvm -> client.list("hypervisor-storages", OpenstackHypervisorStorage.class, "hvManager", hvm);
    }

    @Override
    public StorageProviderRepository storageProvider() {
        return new StorageProviderRepository() {
        };
    }

    @Override
    public TrustedCertificateChainRepository trustedCertificateChain() {
        return new TrustedCertificateChainRepository() {
        };
    }

    @Override
    public SnapshotRequirementRepository snapshotRequirement() {
        return new SnapshotRequirementRepository() {
        };
    }

    @Override
    public BackupRepository backup() {
        return new BackupRepository() {
        };
    }

    /**
     * The VMs of a manager and authentication domain are the virtual-machines entries referring to
     * both; a policy's export settings are keyed by the policy's guid.
     */
    @Override
    public OpenstackExportSettingsRepository openstackExportSettings() {
        return new OpenstackExportSettingsRepository() {
            @Override
            public InvSyncVmForDiskFetchResponseDto listByHvmAndAuthDomain(String hvmInternalId, String authenticationDomainGuid) {
                InvSyncVmForDiskFetchResponseDto dto = new InvSyncVmForDiskFetchResponseDto();
                // Both filters apply together: hvm h1 and domain d1 give
                // virtual-machines?hvManager=h1&authenticationDomain=d1, and a null domain widens
                // the search to all of h1's VMs. Only the VM list is set on the new response.
                dto.setVirtualMachines(client.list("virtual-machines", InvSyncVmDto.class,
                        "hvManager", hvmInternalId, "authenticationDomain", authenticationDomainGuid));
                return dto;
            }

            @Override
            public ExportSettingsResponse get(String vmBackupPolicyGuid) {
                // Keyed by the policy's guid; null when the server holds no export settings for
                // it.
                return client.get("openstack-export-settings", vmBackupPolicyGuid, ExportSettingsResponse.class);
            }
        };
    }

    @Override
    public BackupDestinationRepository backupDestination() {
        return new BackupDestinationRepository() {
        };
    }

    @Override
    public ProjectRepository project() {
        return new ProjectRepository() {
            @Override
            public Project get(String guid) {
                return client.get("projects", guid, Project.class);
            }

            @Override
            public NameAndGuid getGuidByUuid(String hvm, String uuid) {
                // Read as NameAndGuid, so only guid and name survive from each project. Both
                // filters must match, and the first hit or null is returned.
                return first(client.list("projects", NameAndGuid.class, "hvManager", hvm, "uuid", uuid));
            }

            @Override
            public List<Project> list() {
                // No filters, so every project the server holds.
                return client.list("projects", Project.class);
            }

            @Override
            public List<Project> listByHypervisorManager(String hvm) {
                return client.list("projects", Project.class, "hvManager", hvm);
            }

            @Override
            public List<Project> list(String hvm, String uuid, String quota, String authenticationDomain) {
                // Each null argument drops its filter: list("h1", null, null, "d1") sends
                // projects?hvManager=h1&sourceAuthenticationDomain=d1. The domain argument filters
                // the sourceAuthenticationDomain field.
                return client.list("projects", Project.class, "hvManager", hvm, "uuid", uuid, "quota", quota,
                        "sourceAuthenticationDomain", authenticationDomain);
            }
        };
    }

    @Override
    public VmFlavorRepository vmFlavor() {
        // Flavors of one manager; a null manager lists all flavors.
        return hvm -> client.list("vm-flavors", OpenstackVmFlavor.class, "hvManager", hvm);
    }

    @Override
    public HypervisorClusterRepository hypervisorCluster() {
        return new HypervisorClusterRepository() {
            @Override
            public List<HypervisorCluster> list(String hvmGuid) {
                return client.list("hypervisor-clusters", HypervisorCluster.class, "hvManager", hvmGuid);
            }

            @Override
            public HypervisorCluster getByUuid(String uuid) {
                // HypervisorCluster has no uuid field, so the uuid works only as a server-side
                // filter and the result carries just guid and name; null when no cluster matches.
                return first(client.list("hypervisor-clusters", HypervisorCluster.class, "uuid", uuid));
            }
        };
    }

    @Override
    public AccessKeyRepository accessKey() {
        // present is a primitive boolean, so it is boxed and always sent, as present=true or
        // present=false. Null hvm, domain, project or name arguments drop their filters.
        return (hvm, authenticationDomain, project, name, present) -> client.list("access-keys", OpenstackAccessKey.class,
                "hvManager", hvm, "authenticationDomain", authenticationDomain, "project", project, "name", name,
                "present", present);
    }

    @Override
    public HypervisorRepository hypervisor() {
        // listDetailed sends GET hypervisors? with no filter and returns them all.
        return () -> client.list("hypervisors", Hypervisor.class);
    }

    @Override
    public ProtectedEntitySnapshotRepository protectedEntitySnapshot() {
        return new ProtectedEntitySnapshotRepository() {
        };
    }

    @Override
    public VmBackupPolicyRepository vmBackupPolicy() {
        return new VmBackupPolicyRepository() {
        };
    }

    @Override
    public ScheduleRepository schedule() {
        return new ScheduleRepository() {
        };
    }

    @Override
    public NetworkRepository network() {
        return new NetworkRepository() {
        };
    }

    @Override
    public TaskRepository task() {
        return new TaskRepository() {
        };
    }

    @Override
    public HypervisorMgrRepository hypervisorManager() {
        // The internal id is used as the guid in the path, matching
        // HypervisorManager.getInternalId, which returns the guid; null on 404.
        return internalId -> client.get("hypervisor-managers", internalId, HypervisorManager.class);
    }
}
