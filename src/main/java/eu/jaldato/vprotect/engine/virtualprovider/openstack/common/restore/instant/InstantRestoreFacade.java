/*
 * Runs an instant restore of an OpenStack instance from backup files exposed on a mounted NFS
 * share. mountShare first checks that the task's node has NFS storage. It then rewrites the task's
 * files to point at that storage and builds an ImportContext from the backup files, zone, project
 * and available volume types. Next it imports the volumes and creates the server. On success it
 * records the server ID and per-volume destination paths in the settings. If the metadata, volume
 * or server steps throw, it tries to delete the created server and volumes, then rethrows. The
 * task object is shared and changed in place by updateTaskFiles.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instant;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import eu.jaldato.vprotect.engine.api.enums.DiskAllocationFormat;
import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.task.mount.strategy.instantrestorestrategy.instantrestore.InstantRestoreFilePath;
import eu.jaldato.vprotect.engine.task.mount.strategy.instantrestorestrategy.instantrestore.InstantRestoreSettings;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.IOFileProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.OpenstackDataTransferFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAccessKeyRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAllocatedResourceRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorStorageRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackNodeRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackRestoreJobRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackSystemNotificationRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVmFlavorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackNode;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.task.observer.TaskCancellationObserver;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.action.ActionResponse;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception.OpenStackException;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volumetype.VolumeTypeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportContext;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportFileMapper;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.MapImportFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.core.InstanceDeployStep;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.infrastructure.securitygroup.policy.SecurityGroupRestorePolicy;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.InstanceDeploy;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.ImportedVolume;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.VolumeDeployFacade;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.infrastructure.VolumeDeploy;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InstantRestoreFacade {

    private static final Logger log = LogManager.getLogger(InstantRestoreFacade.class);

    /**
     * Mutable state shared across the restore: updateTaskFiles changes its restore project, its
     * volume-type flag and every task file before the import context is built from it.
     */
    private Task task;
    private OpenstackConnectorProvider openstackConnector;
    private MapImportFile importFileMapper;
    private VolumeDeploy volumeDeploy;
    private InstanceDeploy instanceDeploy;
    private ToggleClient toggleClient;
    private OpenstackNodeRepository nodeRepository;
    private OpenstackProjectRepository projectRepository;
    private OpenstackHypervisorClusterRepository hypervisorClusterRepository;

    /**
     * Returns the same settings object it received, filled with the new server's external ID and
     * the file destinations. It does not return a copy.
     */
    public InstantRestoreSettings mountShare(InstantRestoreSettings settings, NameAndGuid restoreProject) {
        // Runs before any change to the task, so a node without NFS storage fails without side
        // effects.
        validateNodeNfsStorage();
        List<RestoredBackupFile> restoredBackupFiles = settings.fetchRestoredBackupFiles();
        // Must come before getImportContext, because the mapper there receives task.getTaskFiles()
        // and so needs the SPARSE format and NFS storage ID set here.
        updateTaskFiles(restoreProject);
        ImportContext importContext = getImportContext(restoredBackupFiles);
        // Only the steps inside the try trigger cleanup. Failures in validation, task update or
        // context building propagate as thrown, with nothing to remove.
        try {
            importContext.setMetadata(InstantRestoreSupport.getMetadata(settings.getMountId()));
            // Reassigning importContext means the catch block cleans up using whichever context
            // was assigned last. If importVolumes itself throws, that is still the context built
            // before the call.
            importContext = volumeDeploy.importVolumes(importContext);
            SecurityGroupRestorePolicy securityGroupRestorePolicy = SecurityGroupRestorePolicy.create(task.getType(), toggleClient);
            // Assumes the deploy result has an imported instance with a server. The server's
            // external ID becomes the restored VM UUID stored in settings.
            String serverId = instanceDeploy.importServer(importContext, task, securityGroupRestorePolicy).getImportedInstance().getServer().getExternalId();
            updateInstantRestoreSettings(settings, importContext, serverId);
            return settings;
        } catch (Exception e) {
            removeInstance(importContext);
            removeVolumes(importContext);
            throw new InstantRestoreException("Failed to import instance", e);
        }
    }

    /**
     * Skips a null or empty volume list and any null entries. A failed removal is only logged, and
     * the loop continues with the next volume.
     */
    private void removeVolumes(ImportContext importContext) {
        if (importContext.getImportedVolumes() == null || importContext.getImportedVolumes().isEmpty()) {
            return;
        }
        for (ImportedVolume volume : importContext.getImportedVolumes()) {
            if (volume == null) {
                continue;
            }
            ActionResponse response = openstackConnector.volume().remove(volume.getVolumeExternalId());
            if (!response.isSuccess()) {
                log.error("Failed to remove volume {}", volume.getVolumeExternalId());
            }
        }
    }

    /**
     * Acts only when an instance was imported and its server has an external ID. An unsuccessful
     * response is logged and not rethrown.
     */
    private void removeInstance(ImportContext importContext) {
        if (importContext.getImportedInstance() != null && importContext.getImportedInstance().getServer().getExternalId() != null) {
            ActionResponse response = openstackConnector.server().remove(importContext.getInstanceExternalId());
            if (!response.isSuccess()) {
                log.error("Failed to remove instance {}", importContext.getInstanceExternalId());
            }
        }
    }

    /**
     * Treats both a null and an empty NFS storage ID as missing and throws OpenStackException.
     */
    private void validateNodeNfsStorage() {
        OpenstackNode node = nodeRepository.get(task.getNodeInternalId());
        if (node.nfsStorageId() == null || node.nfsStorageId().isEmpty()) {
            throw new OpenStackException("No NFS storage chosen for node. Edit your node and try again");
        }
    }

    /**
     * Builds one file path per imported volume, in the order the context lists them. Each path
     * pairs the volume's current path with a destination under settings.getPath().
     */
    private void updateInstantRestoreSettings(InstantRestoreSettings settings, ImportContext importContext, String serverId) {
        List<InstantRestoreFilePath> filesDestination = importContext.getImportedVolumes().stream()
                .map(importedVolume -> toInstantRestoreFilePath(importedVolume, settings))
                .collect(Collectors.toList());
        settings.setRestoredVmUuid(serverId);
        settings.setFilesDestination(filesDestination);
    }

    /**
     * Takes the task's NFS storage ID and sets it as the storage ID of every task file, each
     * marked SPARSE. It also turns off restoring to the original volume type and sets the restore
     * project. All of these changes are made directly on the shared task.
     */
    private void updateTaskFiles(NameAndGuid restoreProject) {
        String volumeTypeId = task.getNfsStorageId();
        task.setRestoreToOriginalVolumeType(false);
        task.getTaskFiles().forEach(
                taskFile -> {
                    taskFile.setDiskAllocationFormat(DiskAllocationFormat.SPARSE);
                    taskFile.setStorageId(volumeTypeId);
                }
        );
        task.setRestoreProject(restoreProject);
    }

    /**
     * Resolves the zone from the task's restore cluster ID and throws IllegalArgumentException
     * when none is found. It also loads the target project and lists the external IDs of all
     * volume types from OpenStack. The backup files, task files, zone name and volume-type IDs are
     * then mapped into import files. The resulting context is flagged as an instant restore.
     */
    private ImportContext getImportContext(List<RestoredBackupFile> restoredBackupFiles) {
        OpenstackHypervisorCluster zone = hypervisorClusterRepository.getByUuid(task.getRestoreClusterId());
        if (zone == null) {
            throw new IllegalArgumentException("Zone not found for restore cluster ID: " + task.getRestoreClusterId());
        }
        OpenstackProject targetProject = projectRepository.get(task.getRestoreProjectInternalId());
        List<String> volumeTypeIds = openstackConnector.volumeType().list().stream().map(VolumeTypeRecord::externalId).collect(Collectors.toList());
        List<ImportFile> importFiles = importFileMapper.map(restoredBackupFiles, task.getTaskFiles(), zone.getName(), volumeTypeIds);
        ImportContext importContext = ImportContext.of(importFiles, task.getProtectedEntity(), targetProject.getNameGuidAndExternalId());
        importContext.setInstantRestore(true);
        return importContext;
    }

    /**
     * For example, settings path "/mnt/ir" and volume ID "abc" give the destination
     * "/mnt/ir/volume-abc".
     */
    private InstantRestoreFilePath toInstantRestoreFilePath(ImportedVolume importedVolume, InstantRestoreSettings settings) {
        return new InstantRestoreFilePath(importedVolume.getCurrentPath(), getDestinationPath(importedVolume.getVolumeExternalId(), settings.getPath()));
    }

    private String getDestinationPath(String volumeId, String path) {
        return String.format("%s/volume-%s", path, volumeId);
    }

    /**
     * Wires the production collaborators: an import file mapper over the disk and storage
     * repositories, a volume deploy facade and an instance deploy step. The volume deploy facade
     * observes cancellation of this task.
     */
    public static InstantRestoreFacade of(Task task, OpenstackConnectorProvider openstackConnector, InstantRestoreSettings settings,
                                          ToggleClient toggleClient, OpenstackNodeRepository nodeRepository, OpenstackAllocatedResourceRepository allocatedResourceRepository,
                                          OpenstackDataTransferFactory dataTransferFactory, OpenstackVirtualMachineRepository virtualMachineRepository,
                                          OpenstackVirtualMachineDiskRepository virtualMachineDiskRepository,
                                          OpenstackHypervisorStorageRepository hypervisorStorageRepository,
                                          OpenstackProjectRepository projectRepository, OpenstackVmFlavorRepository vmFlavorRepository,
                                          OpenstackHypervisorClusterRepository hypervisorClusterRepository, OpenstackAccessKeyRepository accessKeyRepository,
                                          OpenstackRestoreJobRepository restoreJobRepository, OpenstackSystemNotificationRepository systemNotificationRepository) {
        List<RestoredBackupFile> restoredBackupFiles = settings.fetchRestoredBackupFiles();
        // Only the filtered disk files reach the data transfer factory. mountShare later fetches
        // the full file list from the settings again for the import context.
        List<RestoredBackupFile> diskFiles = findDiskFiles(restoredBackupFiles);
        return new InstantRestoreFacade(task, openstackConnector,
                new ImportFileMapper(virtualMachineDiskRepository, hypervisorStorageRepository),
                VolumeDeployFacade.of(new TaskCancellationObserver(task), openstackConnector, allocatedResourceRepository,
                        nodeRepository, dataTransferFactory.forRestore(diskFiles, task),
                        new IOFileProvider(), toggleClient, new CommandExecutor()),
                InstanceDeployStep.create(openstackConnector, virtualMachineRepository, projectRepository, vmFlavorRepository, hypervisorClusterRepository, accessKeyRepository,
                        task, toggleClient, restoreJobRepository, systemNotificationRepository),
                toggleClient,
                nodeRepository,
                projectRepository,
                hypervisorClusterRepository);
    }

    /**
     * Takes prebuilt collaborators directly and skips all wiring done in of, so each dependency
     * can be replaced.
     */
    public static InstantRestoreFacade forTest(Task task, OpenstackConnectorProvider openstackConnector, MapImportFile importFileMapper,
                                               VolumeDeploy volumeDeploy, InstanceDeploy instanceDeploy, ToggleClient toggleClient, OpenstackNodeRepository nodeRepository,
                                               OpenstackProjectRepository projectRepository, OpenstackHypervisorClusterRepository hypervisorClusterRepository) {
        return new InstantRestoreFacade(task, openstackConnector, importFileMapper, volumeDeploy,
                instanceDeploy, toggleClient, nodeRepository, projectRepository, hypervisorClusterRepository);
    }

    /**
     * Keeps entries whose backup file is a disk and whose format is not EXCLUDED_DISK, preserving
     * their order.
     */
    private static List<RestoredBackupFile> findDiskFiles(List<RestoredBackupFile> files) {
        return files.stream()
                .filter(disk -> disk.getBackupFile().isDisk() && disk.getBackupFile().getFormat() != BackupFileFormat.EXCLUDED_DISK)
                .collect(Collectors.toList());
    }

    private InstantRestoreFacade(Task task, OpenstackConnectorProvider openstackConnector, MapImportFile importFileMapper,
                                 VolumeDeploy volumeDeploy, InstanceDeploy instanceDeploy, ToggleClient toggleClient,
                                 OpenstackNodeRepository nodeRepository, OpenstackProjectRepository projectRepository,
                                 OpenstackHypervisorClusterRepository hypervisorClusterRepository) {
        this.task = task;
        this.openstackConnector = openstackConnector;
        this.importFileMapper = importFileMapper;
        this.volumeDeploy = volumeDeploy;
        this.instanceDeploy = instanceDeploy;
        this.toggleClient = toggleClient;
        this.nodeRepository = nodeRepository;
        this.projectRepository = projectRepository;
        this.hypervisorClusterRepository = hypervisorClusterRepository;
    }

    /**
     * Leaves every field null. It is private and unused by the shown factories, both of which call
     * the nine-argument constructor.
     */
    private InstantRestoreFacade() {
    }
}
