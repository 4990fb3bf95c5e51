/*
 * Checks OpenStackCephApi running the rbd, ceph and qemu-img commands through CommandExecutor,
 * with pool images kept as plain files in a folder named by the environment. It covers full and
 * incremental disk export, import into a known storage pool, and listing snapshots, volumes and
 * pool stats. setUp empties that folder and points the node folder at a temporary directory, so
 * each test starts with no images or snapshots. The storages list is shared with the operations'
 * pool lookup, so a test can change which pool an import finds after the api is built.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.ceph;

import eu.jaldato.vprotect.engine.api.domain.BackupFile;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.exception.ExternalAPIException;
import eu.jaldato.vprotect.engine.shared.ceph.CephConnectionProperties;
import eu.jaldato.vprotect.engine.shared.ceph.CephDiff;
import eu.jaldato.vprotect.engine.shared.ceph.CephSnapshot;
import eu.jaldato.vprotect.engine.shared.ceph.CephStats;
import eu.jaldato.vprotect.engine.shared.ceph.exception.ExportCephDiskException;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackStoragePool;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception.CannotFindHypervisorStorageException;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception.StoragePoolNotSetException;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openstack4j.model.storage.block.Volume;
import org.openstack4j.openstack.storage.block.domain.CinderVolume;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

class OpenStackCephApiTest {

    /** The folder the rbd and ceph stand-ins keep their pools in (set by surefire). */
    private static final Path RBD = Path.of(System.getenv("RBD_STANDIN_DIR"));
    /**
     * Tests create images by writing files straight into this pool folder.
     */
    private static final Path POOL = RBD.resolve("volumes");
    /**
     * The first two values name the keyring's folder and file, and the third becomes the keyring's
     * content, as the first test asserts.
     */
    private static final CephConnectionProperties PROPERTIES = new CephConnectionProperties("sp-1", "cinder", "key", "conf");

    @TempDir
    Path node;
    /**
     * The lookup built in setUp holds this same list, so adding or replacing entries later changes
     * what the api sees.
     */
    private final List<OpenstackHypervisorStorage> storages = new ArrayList<>();
    private final Task task = new Task();
    private final VirtualMachine vm = new VirtualMachine();
    private OpenStackCephApi api;

    @BeforeEach
    void setUp() throws IOException {
        // The keyring and export files checked below are written under this node folder.
        System.setProperty("vprotect.node.folder", node.toString());
        // Deleting and recreating the folder removes images and snapshots left by an earlier test.
        FileUtils.deleteDirectory(RBD.toFile());
        Files.createDirectories(POOL);
        task.setGuid("task-1");
        task.setHypervisorManager(new HypervisorManager());
        task.getHypervisorManager().setGuid("hvm-1");
        vm.setGuid("vm-1");
        // Only hvm-1, the task's manager, gets the storage list; any other manager guid sees none.
        api = api(new OpenStackCephOperations(hvm -> hvm.equals("hvm-1") ? storages : List.of()));
    }

    private static OpenStackCephApi api(OpenStackCephOperations operations) {
        return OpenStackCephApi.of(PROPERTIES, operations, new CommandExecutor());
    }

    /**
     * Seeding Random with the size makes the content repeatable, and the bytes are returned so the
     * export can be compared with them.
     */
    private static byte[] image(String name, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(POOL.resolve(name), data);
        return data;
    }

    /**
     * Builds a disk with just the four fields these tests vary.
     */
    private static OpenstackVirtualMachineDisk disk(String guid, boolean image, String devicePath, String fullDevicePath) {
        return OpenstackVirtualMachineDisk.builder().guid(guid).image(image).devicePath(devicePath).fullDevicePath(fullDevicePath).build();
    }

    @Test
    void fullExportReportsTheQemuImgFormatAndFillsAMissingDiskIdentity() throws Exception {
        byte[] raw = image("volume-1", 300_000);
        // volume-2 is made by qemu-img as qcow2, so its export reports QCOW2 where volume-1
        // reports RAW.
        new CommandExecutor().exec(List.of("qemu-img", "create", "-f", "qcow2", POOL.resolve("volume-2").toString(), "1M"), true);
        OpenstackVirtualMachineDisk disk = disk("d1", false, "vdb", null);
        // A one-element array lets the lambda record the last byte count it receives.
        long[] progress = new long[1];

        // createSnapshot returns "pool/image@snapshot", which exportDiskFull then takes as its
        // source.
        String snapshot = api.createSnapshot("volumes/volume-1", "s1");
        BackupFile file = api.exportDiskFull(vm, snapshot, bytes -> progress[0] = bytes, disk, task);

        assertEquals("key", Files.readString(node.resolve("tmp/sp-1/ceph.client.cinder.keyring")));
        // The export path is the node folder, export, the task guid, the VM guid, then the image
        // and snapshot names joined by '#'.
        assertEquals(node.resolve("export/task-1/vm-1/volume-1#s1").toString(), file.getPath());
        assertArrayEquals(raw, Files.readAllBytes(Path.of(file.getPath())));
        assertEquals(BackupFileFormat.RAW, file.getFormat());
        // The last progress value equals the whole image, 300000 bytes.
        assertEquals(300_000, progress[0]);
        // The backup file had no disk identity, so the export filled it from the given disk.
        assertEquals(disk.getNameAndGuid(), file.getVmDisk());

        NameAndGuid preset = new NameAndGuid("d0", "preset");
        // Sets a disk identity on the backup file before the export sees it; the export must then
        // keep that identity rather than overwrite it.
        OpenStackCephApi presetting = api(new OpenStackCephOperations(hvm -> storages) {
            @Override
            public BackupFile toRawOrMetaFullBackupFile(VirtualMachine v, String dir, String volume, BackupFileFormat format) {
                BackupFile backupFile = super.toRawOrMetaFullBackupFile(v, dir, volume, format);
                backupFile.setVmDisk(preset);
                return backupFile;
            }
        });
        BackupFile qcow2 = presetting.exportDiskFull(vm, api.createSnapshot("volumes/volume-2", "s1"), bytes -> { }, disk, task);
        assertEquals(BackupFileFormat.QCOW2, qcow2.getFormat());
        assertSame(preset, qcow2.getVmDisk());
    }

    @Test
    void incrementalExportCopiesTheChangedExtentsAndNamesTheDiskByDeviceLetter() throws Exception {
        // A 1 MiB image (1 << 20 = 1048576 bytes) leaves room for two far-apart writes.
        image("volume-1", 1 << 20);
        api.createSnapshot("volumes/volume-1", "s1");
        // Three bytes changed at 200000 and three at 700000 after s1 give two separate changed
        // extents between s1 and s2.
        try (RandomAccessFile image = new RandomAccessFile(POOL.resolve("volume-1").toFile(), "rw")) {
            image.seek(200_000);
            image.write(new byte[]{1, 2, 3});
            image.seek(700_000);
            image.write(new byte[]{4, 5, 6});
        }
        String current = api.createSnapshot("volumes/volume-1", "s2");
        byte[] data = Files.readAllBytes(POOL.resolve("volume-1@s2"));
        List<CephDiff> diffs = api.fetchSnapshotDiffs("volumes", "volume-1", "s1", "s2");
        assertEquals(2, diffs.size());
        CephDiff first = diffs.get(0);
        CephDiff last = diffs.get(1);
        // An extent may be wider than the three bytes written, so the check only asks that it
        // covers them.
        assertTrue(first.getOffset() <= 200_000 && 200_003 <= first.getOffset() + first.getLength());
        assertTrue(last.getOffset() <= 700_000 && 700_003 <= last.getOffset() + last.getLength());
        // The expected file ends where the last extent ends: zeros outside the extents and the s2
        // bytes inside them.
        byte[] expected = new byte[(int) (last.getOffset() + last.getLength())];
        for (CephDiff diff : diffs) {
            System.arraycopy(data, (int) diff.getOffset(), expected, (int) diff.getOffset(), (int) diff.getLength());
        }
        // Both disks point at vdb: the image-flagged one through devicePath with a /dev/ prefix,
        // the other through fullDevicePath.
        OpenstackVirtualMachineDisk image = disk("img", true, "/dev/vdb", null);
        OpenstackVirtualMachineDisk volume = disk("vol", false, null, "/dev/vdb");

        List<BackupFile> files = api.exportOpenstackCephDiskIncrementally(vm, "s1", current, "vdb", List.of(image, volume), task);

        // Two disks match vdb, but only one file is produced.
        assertEquals(1, files.size());
        assertEquals(api.getExportPath(vm, current, task), files.get(0).getPath());
        assertArrayEquals(expected, Files.readAllBytes(Path.of(files.get(0).getPath())));
        // When both disks match, the non-image disk is chosen; on the next line, with only the
        // image disk given, that disk is used.
        assertEquals("vol", files.get(0).getVmDisk().getGuid());
        assertEquals("img", api.exportOpenstackCephDiskIncrementally(vm, "s1", current, "vdb", List.of(image), task).get(0).getVmDisk().getGuid());
        // No disk points at vdc, so the export fails with ExternalAPIException.
        assertThrows(ExternalAPIException.class, () -> api.exportOpenstackCephDiskIncrementally(vm, "s1", current, "vdc", List.of(image, volume), task));
        // `rbd map` instead of `rbd device map`, then a snapshot that does not exist.
        assertEquals(expected.length, api.exportCephDiskIncrementally(vm, "s1", current, task, false).get(0).getSize());
        // The failure is wrapped in ExportCephDiskException, and the ExternalAPIException is its
        // cause.
        Exception failed = assertThrows(ExportCephDiskException.class, () -> api.exportCephDiskIncrementally(vm, "s1", "volumes/volume-1@s3", task, true));
        assertInstanceOf(ExternalAPIException.class, failed.getCause());
    }

    @Test
    void importReplacesTheImageAndItsSnapshotsOnlyInAKnownStoragePool() throws Exception {
        image("volume-v1", 1000);
        api.createSnapshot("volumes/volume-v1", "s1");
        Path restored = Files.writeString(node.resolve("restored.raw"), "restored");
        RestoredBackupFile file = new RestoredBackupFile(new BackupFile(), restored.toString());
        // A blank pool name counts as not set, so the first import throws
        // StoragePoolNotSetException.
        storages.add(storage(" "));

        assertThrows(StoragePoolNotSetException.class, () -> api.importVolume(volume("v1", "ceph"), file, task));
        storages.set(0, storage("volumes"));
        // The volume type lvm matches no storage name, since the only storage is named ceph, so
        // CannotFindHypervisorStorageException is thrown.
        assertThrows(CannotFindHypervisorStorageException.class, () -> api.importVolume(volume("v1", "lvm"), file, task));
        // Neither failed import touched the image's snapshot.
        assertEquals(1, api.listSnapshots("volumes/volume-v1").size());

        // A successful import writes the restored file's content over volume-v1 and removes all of
        // its snapshots, as the next two assertions show.
        api.importVolume(volume("v1", "ceph"), file, task);

        assertEquals("restored", Files.readString(POOL.resolve("volume-v1")));
        assertEquals(List.of(), api.listSnapshots("volumes/volume-v1"));
        // Nothing to replace: the failed purge stops the import.
        assertThrows(ExternalAPIException.class, () -> api.importVolume(volume("v2", "ceph"), file, task));
        assertFalse(Files.exists(POOL.resolve("volume-v2")));
    }

    /**
     * The storage is named ceph, the value volume types are compared with, and its pool name comes
     * from the argument.
     */
    private static OpenstackHypervisorStorage storage(String pool) {
        OpenstackHypervisorStorage storage = new OpenstackHypervisorStorage();
        storage.setName("ceph");
        storage.setStoragePool(new OpenstackStoragePool());
        storage.getStoragePool().setName(pool);
        return storage;
    }

    /**
     * An anonymous CinderVolume that overrides only the id and the volume type, the two values
     * these tests vary.
     */
    private static Volume volume(String id, String type) {
        return new CinderVolume() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getVolumeType() {
                return type;
            }
        };
    }

    @Test
    void listsSnapshotsVolumesAndStatsAndFindsAFreeVolumeId() throws Exception {
        image("vol", 1000);
        image("vol_1", 2000);
        // The returned name is the full "pool/image@snapshot".
        assertEquals("volumes/vol@a", api.createSnapshot("volumes/vol", "a"));
        api.createSnapshot("volumes/vol", "b");
        assertEquals(List.of("a", "b"), api.listSnapshots("volumes/vol").stream().map(CephSnapshot::getName).toList());
        // removeSnapshot returns the full name of the snapshot it removed.
        assertEquals("volumes/vol@a", api.removeSnapshot("volumes/vol", "a"));
        assertEquals(List.of("b"), api.listSnapshots("volumes/vol").stream().map(CephSnapshot::getName).toList());
        assertEquals(List.of("vol", "vol_1"), api.listVolumes("volumes"));
        CephStats.Pool pool = api.listStats().getPools().get(0);
        assertEquals("volumes", pool.getName());
        // 4000 = vol (1000) + vol_1 (2000) + the remaining snapshot b of vol (1000); snapshot a
        // was removed before the stats were read.
        assertEquals(4000, pool.getStats().getStored());

        // vol and vol_1 are taken, so the next free suffix is _2. A name with no image, such as
        // free, is returned as it is.
        assertEquals("vol_2", api.fetchAvailableVolumeId("vol", "volumes"));
        assertEquals("free", api.fetchAvailableVolumeId("free", "volumes"));
    }
}
