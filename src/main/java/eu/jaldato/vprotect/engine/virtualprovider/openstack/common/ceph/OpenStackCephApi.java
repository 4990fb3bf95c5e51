/*
 * Wraps the rbd, ceph and qemu-img command-line tools, run through a local command executor, to
 * export, import, snapshot and inspect Ceph RBD volumes for OpenStack backups. The static factory
 * writes the keyring and config text to files in a per-storage-provider temp folder, and each rbd
 * or ceph command built here then passes the user id with those two file paths. Full exports write
 * a volume to a staging file, detect its format with qemu-img and hand the file to the operations
 * object. Incremental exports connect the current snapshot as a device, read the JSON diff between
 * two snapshots and pass both to the operations object. Restores purge snapshots, delete the
 * target volume and import the restored file under the same name.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.ceph;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import eu.jaldato.vprotect.engine.api.domain.BackupFile;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;
import eu.jaldato.vprotect.engine.common.libvirt.LibvirtDiskFormat;
import eu.jaldato.vprotect.engine.exception.ExternalAPIException;
import eu.jaldato.vprotect.engine.httpapi.progressmonitor.ProgressMonitor;
import eu.jaldato.vprotect.engine.shared.ceph.CephConnectionProperties;
import eu.jaldato.vprotect.engine.shared.ceph.CephDiff;
import eu.jaldato.vprotect.engine.shared.ceph.CephSnapshot;
import eu.jaldato.vprotect.engine.shared.ceph.CephStats;
import eu.jaldato.vprotect.engine.shared.ceph.deviceconnector.DeviceConnector;
import eu.jaldato.vprotect.engine.shared.ceph.deviceconnector.DeviceConnectorFactory;
import eu.jaldato.vprotect.engine.shared.ceph.deviceconnector.model.ConnectableDeviceFactory;
import eu.jaldato.vprotect.engine.shared.ceph.deviceconnector.model.RbdDeviceConnect;
import eu.jaldato.vprotect.engine.shared.ceph.exception.ExportCephDiskException;
import eu.jaldato.vprotect.engine.shared.registry.cmd.LocalCommandExecutor;
import eu.jaldato.vprotect.engine.shared.stage.LegacyExportStagingPath;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.util.QemuImgInfo;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackStoragePool;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception.CannotFindHypervisorStorageException;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception.StoragePoolNotSetException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openstack4j.model.storage.block.Volume;

import static eu.jaldato.vprotect.engine.shared.newnodepathfeature.NewNodePathRouter.createProd;
import static java.util.Arrays.asList;
import static org.apache.commons.io.FileUtils.forceMkdir;

/**
 * Lombok builds the constructor from the instance fields in declaration order (keyring, config,
 * user, objectMapper, cephOperations, commandExecutor), which is the argument order the factory
 * method uses.
 */
@AllArgsConstructor
public class OpenStackCephApi {
    private static final Logger log = LogManager.getLogger(OpenStackCephApi.class);
    /**
     * Paired with "json" so command output can be parsed with Jackson instead of read as text.
     */
    public static final String FORMAT_FLAG = "--format";
    private static final String QEMU_IMG = "qemu-img";
    /**
     * The keyring and config are files written by the factory; their absolute paths go into each
     * rbd and ceph command.
     */
    private final File keyring;
    private final File config;
    private final String user;
    /**
     * Configured by the factory to ignore unknown JSON properties; used by listStats and
     * listSnapshots, while diff and qemu-img parsing build their own mappers.
     */
    private final ObjectMapper objectMapper;
    private final OpenStackCephOperations cephOperations;
    private final LocalCommandExecutor commandExecutor;

    /**
     * Always asks for the device option when connecting. Every resulting backup file gets the same
     * disk NameAndGuid. If the list is non-empty and no disk matches the letter, the export has
     * already run before ExternalAPIException is thrown.
     */
    public List<BackupFile> exportOpenstackCephDiskIncrementally(VirtualMachine vm, String firstSnap, String secondSnap, String deviceLetter, Collection<OpenstackVirtualMachineDisk> vmDisks, Task task) {
        List<BackupFile> backupFiles = exportCephDiskIncrementally(vm, firstSnap, secondSnap, task, true);
        backupFiles.forEach(e -> e.setVmDisk(findOpenstackVmDiskNameAndGuid(deviceLetter, vmDisks)));

        return backupFiles;
    }

    /**
     * The device is connected from the current snapshot and closed by try-with-resources even when
     * diffing or exporting fails. Any exception from connect, diff or export is wrapped in
     * ExportCephDiskException naming both snapshots.
     */
    public List<BackupFile> exportCephDiskIncrementally(VirtualMachine virtualMachine, String previousSnap, String currentSnap, Task task, boolean addDeviceParamInCommand) {
        List<BackupFile> backupFiles = new ArrayList<>();
        RbdDeviceConnect rbdDeviceConnect = ConnectableDeviceFactory.createRbdDeviceConnect(currentSnap, this.user, keyring, config, commandExecutor);
        try (DeviceConnector rbdConnector = DeviceConnectorFactory.createRbdConnector(rbdDeviceConnect, addDeviceParamInCommand)) {
            // The connector's command output is taken as the device path and handed to the
            // incremental export.
            String nbdDevicePath = rbdConnector.connect().getOutput();
            // This overload passes no pool or --image option, so only the snapshot arguments tell
            // rbd which image to diff.
            List<CephDiff> diffs = fetchSnapshotDiffs(previousSnap, currentSnap);
            backupFiles.addAll(cephOperations.exportIncremental(diffs, currentSnap, nbdDevicePath, virtualMachine, task));
        } catch (Exception exception) {
            throw new ExportCephDiskException(String.format("Ceph disk incremental export has failed - %s %s", previousSnap, currentSnap), exception);
        }
        return backupFiles;
    }

    public BackupFile exportDiskFull(VirtualMachine virtualMachine, String snapshotPath, ProgressMonitor progress, OpenstackVirtualMachineDisk virtualMachineDisk, Task task) {

        BackupFile backupFile = exportDiskFull(virtualMachine, snapshotPath, progress, task);
        // The operations object may already have set the disk; the passed disk is only a fallback.
        if (backupFile.getVmDisk() == null) {
            backupFile.setVmDisk(virtualMachineDisk.getNameAndGuid());
        }

        return backupFile;
    }

    private BackupFile exportDiskFull(VirtualMachine virtualMachine, String volume, ProgressMonitor progress, Task task) {
        // Expects "pool/image" form: "volumes/volume-abc@snap1" gives pool "volumes". Without a
        // "/" the whole string becomes the pool. The full string is still passed as the image name
        // to rbd export.
        var volumePool = StringUtils.substringBefore(volume, "/");
        String exportDir = getExportPath(virtualMachine, volume, task);

        exportRbdDisk(exportDir, volumePool, volume, progress);

        // Format is read from the exported file itself, not assumed from the source volume.
        BackupFileFormat backupFileFormat = fetchBackupFileFormat(exportDir);

        return cephOperations.toRawOrMetaFullBackupFile(virtualMachine, exportDir, volume, backupFileFormat);
    }

    /**
     * Only a qemu-img format equal to qcow2, ignoring case, yields QCOW2; any other value,
     * including a missing format, falls back to RAW.
     */
    private BackupFileFormat fetchBackupFileFormat(String exportedDisk) {

        var info = infoJson(exportedDisk);

        if(LibvirtDiskFormat.QCOW2.name().equalsIgnoreCase(info.getFormat()))
            return BackupFileFormat.QCOW2;

        return BackupFileFormat.RAW;
    }

    public String getExportPath(VirtualMachine virtualMachine, String volume, Task task) {
        // Takes the text after the first "/", or an empty string when there is none.
        var volumeName = StringUtils.substringAfter(volume, "/");
        final String dir = new LegacyExportStagingPath(task, virtualMachine).filePath(volumeName);
        // Every "@" in the whole staging path becomes "#", so "volumes/volume-abc@snap1" ends in
        // "volume-abc#snap1".
        return StringUtils.replace(dir, "@", "#");
    }

    @SneakyThrows
    public List<CephDiff> fetchSnapshotDiffs(String pool, String volumeName, String firstSnap, String secondSnap) {
        ExecResult exec = commandExecutor.exec(asList("rbd", "--id", this.user, "-k", keyring.getAbsolutePath(),
                "-c", config.getAbsolutePath(), "diff", "-p", pool, "--image", volumeName, "--from-snap", firstSnap, secondSnap, FORMAT_FLAG, "json"), true);

        return readFromJson(exec.getOutput());
    }

    @SneakyThrows
    public String removeSnapshot(String volumeName, String snapshotName) {
        commandExecutor.exec(asList("rbd", "snap", "rm", String.format("%s@%s", volumeName, snapshotName),
                "--id", this.user, "-k", keyring.getAbsolutePath(), "-c", config.getAbsolutePath()), true);

        return volumeName + "@" + snapshotName;
    }

    @SneakyThrows
    public CephStats listStats() {
        log.debug("Getting stats with `ceph df`");
        ExecResult exec = commandExecutor.exec(asList("ceph", "--id", this.user, "-k", keyring.getAbsolutePath(),
                "-c", config.getAbsolutePath(), "df", FORMAT_FLAG, "json"), true);

        return this.objectMapper.readValue(exec.getOutput(), CephStats.class);
    }

    @SneakyThrows
    public List<String> listVolumes(String pool) {
        ExecResult exec = commandExecutor.exec(asList("rbd", "--id", this.user,
                "-c", config.getAbsolutePath(),
                "-k", keyring.getAbsolutePath(),
                "ls", pool), true);

        // Splits stdout by line; trailing empty strings are dropped, but empty output still yields
        // a list with one empty string.
        return Arrays.stream(exec.getOutput().split("\n")).collect(Collectors.toList());
    }

    @SneakyThrows
    public List<CephSnapshot> listSnapshots(String imageName) {
        ExecResult exec = commandExecutor.exec(asList("rbd", "--id", this.user,
                "-c", config.getAbsolutePath(),
                "-k", keyring.getAbsolutePath(),
                "snap", "ls", imageName, FORMAT_FLAG, "json"), true);

        // Parses a JSON array into an unmodifiable list; "[]" gives an empty list.
        return List.of(objectMapper.readValue(exec.getOutput(), CephSnapshot[].class));
    }

    /**
     * Overwrites in place: the target name is "volume-" plus the OpenStack id, and the pool comes
     * from the hypervisor storage matching the volume type. Removal happens before import, so a
     * failed import leaves the volume deleted.
     */
    public void importVolume(Volume volume, RestoredBackupFile restoredBackupFile, Task task) {
        String volumeId = "volume-" + volume.getId();
        Path path = Paths.get(restoredBackupFile.getRestorePath());
        String storagePoolName = fetchStoragePoolName(volume, task);

        try {
            removeVolume(volumeId, storagePoolName);
        } catch (ExternalAPIException e) {
            log.error("Couldn't find volume with name {} in pool {} when trying to overwrite data.", volumeId, storagePoolName);
            // Rethrown so no import is attempted into a pool where removal failed.
            throw e;
        }

        importToRbd(path, volumeId, storagePoolName);
    }

    @SneakyThrows
    private void exportRbdDisk(String exportDir, String volumePool, String volumeName, ProgressMonitor progress) {
        commandExecutor.exec(asList("rbd", "-p", volumePool, "--id", user, "-k", keyring.getAbsolutePath(),
                "-c", config.getAbsolutePath(), "export", volumeName, exportDir), true);

        progress.updateByteCount(FileUtils.sizeOf(new File(exportDir)));
    }

    @SneakyThrows
    public OpenStackImportStorageResult importToRbd(Path sourcePath, String volumeId, String pool) {
        // Image format 2 is requested explicitly, and the returned result carries the volume id
        // with the raw command result.
        ExecResult exec = commandExecutor.exec(asList("rbd", "--dest-pool", pool, "--id", user,
                "-k", keyring.getAbsolutePath(), "-c", config.getAbsolutePath(),
                "--image-format", "2", "--path", sourcePath.toString(),
                "import", "--dest", volumeId), true);

        return new OpenStackImportStorageResult(volumeId, exec);
    }

    @SneakyThrows
    private void removeVolume(String volumeId, String storagePoolName) {
        // Snapshots are purged first because rbd refuses to remove an image that still has
        // snapshots.
        snapPurge(volumeId, storagePoolName);
        commandExecutor.exec(asList("rbd", "-p", storagePoolName, "--id", this.user, "-k", keyring.getAbsolutePath(),
                "-c", config.getAbsolutePath(), "rm", volumeId), true);
    }

    private void snapPurge(String volumeId, String storagePoolName) throws IOException {
        commandExecutor.exec(Arrays.asList("rbd", "-p", storagePoolName,
                "--id", this.user, "-k", this.keyring.getAbsolutePath(), "-c",
                this.config.getAbsolutePath(), "snap", "purge", volumeId), true);
    }

    @SneakyThrows
    private QemuImgInfo infoJson(String imagePath){
        // Runs qemu-img through sudo; the JSON is read with a local mapper that ignores fields
        // QemuImgInfo does not declare.
        List<String> cmd = asList("sudo", QEMU_IMG, "info", imagePath, "--output", "json");
        ExecResult result = commandExecutor.exec(cmd, true);

        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(result.getOutput(), QemuImgInfo.class);
    }

    private String fetchStoragePoolName(Volume volume, Task task) {
        OpenstackHypervisorStorage hypervisorStorage = fetchHypervisorStorage(volume.getVolumeType(), task);
        OpenstackStoragePool storagePool = hypervisorStorage.getStoragePool();
        String storagePoolName = storagePool.getName();
        // A blank pool name is rejected here, before any volume is removed, with the storage name
        // and manager URL in the message.
        if (StringUtils.isBlank(storagePoolName)) {
            throw new StoragePoolNotSetException(String.format("CEPH storage pool name is not set for hypervisor storage %s in hypervisor taskmanager %s",
                    hypervisorStorage.getName(), task.getHypervisorManager().getUrl()));
        }

        return storagePoolName;
    }

    private OpenstackHypervisorStorage fetchHypervisorStorage(String volumeType, Task task) {
        String hvManagerGuid = task.getHypervisorManager().getGuid();

        // Looks only at storages of the task's hypervisor manager and takes the first whose name
        // equals the volume type exactly (case-sensitive); a null type never matches and raises
        // CannotFindHypervisorStorageException.
        List<OpenstackHypervisorStorage> hypervisorStorages = cephOperations.hypervisorStorageRepository.listByHvManager(hvManagerGuid);
        Optional<OpenstackHypervisorStorage> storage = hypervisorStorages.stream().filter(hypervisorStorage -> hypervisorStorage.getName().equals(volumeType)).findFirst();
        if (storage.isEmpty()) {
            throw new CannotFindHypervisorStorageException(String.format("Couldn't find hypervisor storage with name %s in HVM %s",
                    volumeType, hvManagerGuid));
        }

        return storage.get();
    }

    /**
     * Prefers devicePath over fullDevicePath and compares only the part after the last "/":
     * "/dev/vdb" matches "vdb". With neither set the path is "", lastIndexOf gives -1, and only an
     * empty letter matches.
     */
    private boolean isEqualDevicePath(OpenstackVirtualMachineDisk disk, String deviceLetter) {
        String devicePath = "";
        if (disk.getDevicePath() != null) {
            devicePath = disk.getDevicePath();
        } else if (disk.getFullDevicePath() != null) {
            devicePath = disk.getFullDevicePath();
        }

        if (devicePath.equals(""))
            log.warn("Device path is null for disk {}", disk);

        return devicePath.substring(devicePath.lastIndexOf('/') + 1).equals(deviceLetter);
    }

    private NameAndGuid findOpenstackVmDiskNameAndGuid(String deviceLetter, Collection<OpenstackVirtualMachineDisk> vmDisks) {
        // Volume disks win over image disks: an image disk is returned only when no non-image disk
        // has the same device letter.
        Optional<OpenstackVirtualMachineDisk> disks = vmDisks.stream()
                .filter(vmDisk -> !vmDisk.isImage())
                .filter(disk -> isEqualDevicePath(disk, deviceLetter)).findFirst();
        Optional<OpenstackVirtualMachineDisk> image = vmDisks.stream()
                .filter(OpenstackVirtualMachineDisk::isImage)
                .filter(disk -> isEqualDevicePath(disk, deviceLetter)).findFirst();

        if (disks.isPresent())
            return disks.get().getNameAndGuid();
        else if (image.isPresent())
            return image.get().getNameAndGuid();

        throw new ExternalAPIException(String.format("Vmdisk with %s device path doesn't exists", deviceLetter));
    }

    @SneakyThrows
    private List<CephDiff> fetchSnapshotDiffs(String firstSnap, String secondSnap) {
        ExecResult exec = commandExecutor.exec(asList("rbd", "diff",
                "--from-snap", firstSnap, secondSnap,
                "--id", this.user,
                "-k", keyring.getAbsolutePath(),
                "-c", config.getAbsolutePath(),
                FORMAT_FLAG, "json"), true);

        return readFromJson(exec.getOutput());
    }

    @SneakyThrows
    private static List<CephDiff> readFromJson(String jsonDiff) {
        return new ObjectMapper()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .readValue(jsonDiff, TypeFactory.defaultInstance()
                        .constructCollectionType(List.class, CephDiff.class));
    }

    /**
     * Writes the auth key and configuration to "<tmp>/<guid>/ceph.client.<user>.keyring" and
     * "<tmp>/<guid>/ceph.conf", overwriting existing files, so instances with the same provider
     * guid and user share, and replace, the same files.
     */
    public static OpenStackCephApi of(CephConnectionProperties properties, OpenStackCephOperations cephOperations, LocalCommandExecutor commandExecutor) {
        createCredentialsDirectory(properties.getStorageProviderGuid());

        String keyringPath = createKeyringPath(properties.getStorageProviderGuid(), properties.getUser());
        String configPath = createConfigPath(properties.getStorageProviderGuid());
        String user = properties.getUser();

        File keyring = writeToFile(properties.getStorageAuthKey(), Paths.get(keyringPath));
        File config = writeToFile(properties.getStorageConfiguration(), Paths.get(configPath));

        ObjectMapper objectMapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        return new OpenStackCephApi(keyring, config, user, objectMapper, cephOperations, commandExecutor);
    }

    @SneakyThrows
    public String createSnapshot(String volumeName, String snapshotName) {
        commandExecutor.exec(Arrays.asList("rbd", "snap", "create", "--image", volumeName, "--snap", snapshotName,
                "--id", this.user, "-k", this.keyring.getAbsolutePath(), "-c", this.config.getAbsolutePath()), true);

        return volumeName + "@" + snapshotName;
    }

    /**
     * Probes names until rbd info fails; the suffix is always added to the initial id, so with
     * "vol" and "vol_1" taken the result is "vol_2", never "vol_1_2".
     */
    public String fetchAvailableVolumeId(String initialVolumeId, String destinationPool) {
        int index = 0;
        String volumeId = initialVolumeId;
        while (checkIfStorageExists(destinationPool, volumeId)) {
            index++;
            volumeId = String.format("%s_%d", initialVolumeId, index);
        }
        return volumeId;
    }

    /**
     * Any exception, including a failure to run rbd at all, is read as "does not exist", so an
     * unreachable cluster makes the initial id look free.
     */
    private boolean checkIfStorageExists(String storagePoolName, String storageName) {
        try {
            commandExecutor.exec(asList("rbd", "--id", this.user, "-k", keyring.getAbsolutePath(),
                    "-c", config.getAbsolutePath(), "info", String.format("%s/%s", storagePoolName, storageName),
                    FORMAT_FLAG, "json"), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SneakyThrows
    private static void createCredentialsDirectory(String storageProviderGuid) {
        // The directory is keyed by storage provider guid so each provider's credentials live
        // apart.
        String credentialsPath = String.format("%s/%s", createProd().createTmpFolderPath(), storageProviderGuid);
        try {
            forceMkdir(new File(credentialsPath));
        } catch (IOException e) {
            log.error("Cannot create directory for Ceph credentials");
            throw e;
        }
    }

    private static String createKeyringPath(String storageProviderGuid, String user) {
        return String.format("%s/%s/ceph.client.%s.keyring", createProd().createTmpFolderPath(), storageProviderGuid, user);
    }

    private static String createConfigPath(String storageProviderGuid) {
        return String.format("%s/%s/ceph.conf", createProd().createTmpFolderPath(), storageProviderGuid);
    }

    @SneakyThrows
    private static File writeToFile(String config, Path path) {
        FileUtils.writeStringToFile(path.toFile(), config, StandardCharsets.UTF_8);
        return path.toFile();
    }
}
