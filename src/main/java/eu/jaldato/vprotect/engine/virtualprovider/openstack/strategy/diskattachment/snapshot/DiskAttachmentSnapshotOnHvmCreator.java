/*
 * Takes a hypervisor-side snapshot of an OpenStack VM's disks, choosing between one generic
 * volume-group snapshot and one snapshot per disk. createSnapshotOnHv switches to the VM's
 * project, reads the export settings of the VM's backup policy, and tries the generic path only
 * when those settings ask for GENERIC_SNAPSHOT. The generic path requires every attached volume to
 * be in the VM's disk list, in the VM's project and on one storage host. It then collects the
 * volume type ids and the zone and hands a command to the generic use case. Any failure on that
 * path is logged and the per-disk path is used instead. The shared Task records which strategy was
 * finally taken.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.snapshot;

import eu.jaldato.vprotect.engine.api.domain.OpenstackSnapshotStrategy;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.repository.OpenstackExportSettingsRepository;
import eu.jaldato.vprotect.engine.task.interfaces.IVmSource;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackApiFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volumetype.VolumeTypeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.exporflow.lagacy.generic.core.GenericSnapshotException;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.exporflow.lagacy.generic.usecase.CreateGenericSnapshotUseCase;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.exporflow.lagacy.generic.usecase.GenericSnapshotCommand;

import io.swagger.client.model.ExportSettingsResponse;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class DiskAttachmentSnapshotOnHvmCreator {

    private final OpenstackConnectorProvider openstackConnector;
    /**
     * Wrapper used for the project switch, the per-disk snapshot and listing the VM's disk ids.
     */
    private final ApiFactoryWrapper apiFactory;
    /**
     * Shared with the caller; it receives the snapshot strategy that was actually used.
     */
    private final Task task;
    private final CreateGenericSnapshotUseCase genericCreator;
    private final OpenstackExportSettingsRepository openstackExportSettingsRepository;

    /**
     * Package-private overload that takes any ApiFactoryWrapper; the public overload below wraps a
     * real OpenStackApiFactory and delegates here.
     */
    static DiskAttachmentSnapshotOnHvmCreator of(OpenstackConnectorProvider openstackConnector, ApiFactoryWrapper apiFactoryWrapper, Task task, CreateGenericSnapshotUseCase genericCreator, OpenstackExportSettingsRepository openstackExportSettingsRepository) {
        return new DiskAttachmentSnapshotOnHvmCreator(openstackConnector, apiFactoryWrapper, task, genericCreator, openstackExportSettingsRepository);
    }

    public static DiskAttachmentSnapshotOnHvmCreator of(OpenstackConnectorProvider openstackConnector,
                                                        OpenStackApiFactory apiFactory,
                                                        Task task,
                                                        CreateGenericSnapshotUseCase genericCreator, OpenstackExportSettingsRepository openstackExportSettingsRepository) {
        return of(openstackConnector, new OpenstackApiFactoryWrapper(apiFactory), task, genericCreator, openstackExportSettingsRepository);
    }

    /**
     * The project is switched first so that the later volume, volume type and snapshot calls run
     * in the VM's project. A VM with no backup policy always gets per-disk snapshots. The returned
     * string is whatever the chosen creator returns.
     */
    public String createSnapshotOnHv(VirtualMachine vm, OpenstackProject vmProject) {
        apiFactory.switchProject(vm);

        if(vm.getVmBackupPolicy() == null){
            return createIndividualSnapshot(vm);
        }

        var settings = openstackExportSettingsRepository.get(vm.getVmBackupPolicy().getGuid());

        if (settings.getSnapshotType() == ExportSettingsResponse.SnapshotTypeEnum.GENERIC_SNAPSHOT) {
            try {
                return tryCreateGenericSnapshot(vm, vmProject);
            } catch (Exception e) {
                IVmSource.logger.error("Generic snapshot creation failed. Falling back to individual snapshot. {}", e.getMessage());
            }
        }

        return createIndividualSnapshot(vm);
    }

    private String tryCreateGenericSnapshot(VirtualMachine vm,
                                            OpenstackProject vmProject) {

        List<String> diskExternalIds = fetchVmDisks(vm);
        // Lists every volume the connector can see and keeps those with at least one attachment
        // whose server id equals the VM's uuid.
        List<VolumeRecord> externalVolumeOfVm = openstackConnector.volume().list().stream()
                .filter(volume -> volume.attachments().stream()
                        .anyMatch(attachment -> Objects.equals(attachment.serverExternalId(), vm.getUuid())))
                .toList();

        if (!isVmAndDisksInTheSameProject(diskExternalIds, externalVolumeOfVm, vmProject)) {
            throw new GenericSnapshotException("Generic snapshot is not supported, vm and disks are not in the same project");
        }

        if (!isVmDisksInTheSameHost(diskExternalIds, externalVolumeOfVm)) {
            throw new GenericSnapshotException("Generic snapshot is not supported, disks are not in the same node");
        }

        Set<String> volumeTypes = collectVolumeTypeExternalIds(externalVolumeOfVm);
        // The zone of the first attached volume is used for the whole command; the checks above
        // compare projects and hosts, not zones.
        String zone = externalVolumeOfVm.get(0).zone();
        // The set of type ids becomes a list whose order is not defined.
        GenericSnapshotCommand command = GenericSnapshotCommand.of(diskExternalIds, List.copyOf(volumeTypes), zone);
        task.setSnapshotStrategy(OpenstackSnapshotStrategy.GENERIC_VOLUME_GROUP);
        IVmSource.logger.info("Creating Generic Snapshot for {} [{}]", vm.getName(), vm.getUuid());
        return genericCreator.createGenericSnapshot(command);
    }

    private String createIndividualSnapshot(VirtualMachine vm) {
        task.setSnapshotStrategy(OpenstackSnapshotStrategy.SNAPSHOT_PER_DISK);
        IVmSource.logger.info("Creating Individual Snapshot for {} [{}]", vm.getName(), vm.getUuid());
        return apiFactory.createSnapshot(vm);
    }

    private boolean isVmAndDisksInTheSameProject(List<String> diskExternalIds,
                                                 List<VolumeRecord> externalVolumeOfVm,
                                                 OpenstackProject vmProject) {
        // Each attached volume must both appear in the VM's disk id list and belong to the
        // project's tenant; a single volume failing either test rejects the generic path.
        return externalVolumeOfVm.stream()
                .allMatch(volume -> diskExternalIds.contains(volume.externalId()) && volume.belongsToTenant(vmProject.getUuid()));
    }

    private boolean isVmDisksInTheSameHost(List<String> diskExternalIds, List<VolumeRecord> externalVolumeOfVm) {
        // No disk ids means no generic snapshot, so the caller throws and falls back to per-disk
        // snapshots.
        if (diskExternalIds == null || diskExternalIds.isEmpty()) {
            return false;
        }

        // The one-disk shortcut is decided by the size of the disk id list, not by the number of
        // attached volumes, and skips the host comparison.
        if (diskExternalIds.size() == 1) {
            return true;
        }

        // Hosts are compared against the first volume. For example, volumes on hosts A, A and B
        // give false, while A, A and A give true.
        String referenceHost = externalVolumeOfVm.get(0).host();
        return externalVolumeOfVm.stream()
                .allMatch(volume -> volume.belongsToHost(referenceHost));
    }

    private List<String> fetchVmDisks(VirtualMachine vm) {
        return apiFactory.fetchVmDisk(vm);
    }

    private Set<String> collectVolumeTypeExternalIds(List<VolumeRecord> externalVolumeOfVm) {
        // Keeps each volume type whose name equals, ignoring case, the volume type of any attached
        // volume, and returns the external ids of those types. Three volumes of type "ssd" and a
        // type record named "SSD" yield one id.
        List<VolumeTypeRecord> volumeTypes = openstackConnector.volumeType().list();

        return volumeTypes
                .stream()
                .filter(volumeType ->
                        externalVolumeOfVm.stream()
                                .anyMatch(volume -> volume.volumeType().equalsIgnoreCase(volumeType.name())))
                .map(VolumeTypeRecord::externalId)
                .collect(Collectors.toSet());
    }

    /**
     * Private so that instances are built only through the of factories.
     */
    private DiskAttachmentSnapshotOnHvmCreator(OpenstackConnectorProvider openstackConnector, ApiFactoryWrapper apiFactory, Task task, CreateGenericSnapshotUseCase genericCreator, OpenstackExportSettingsRepository openstackExportSettingsRepository) {
        this.openstackConnector = openstackConnector;
        this.apiFactory = apiFactory;
        this.task = task;
        this.genericCreator = genericCreator;
        this.openstackExportSettingsRepository = openstackExportSettingsRepository;
    }
}
