/*
 * Tests instant restore on the in-memory cloud. InstantRestoreFacade makes one volume per
 * restorable disk on the node's NFS volume type, creates a server on those volumes, records where
 * each backup file goes under the mount path, and tags the server and the volumes with the mount
 * id. The failure tests check that a node without NFS storage stops before any work, and that a
 * failure during or after the instance deploy removes what was made, with the original exception
 * wrapped in InstantRestoreException. The server is removed before the volumes.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instant;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.shared.registry.TransferDataOpenstackAdapter;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.task.mount.strategy.instantrestorestrategy.instantrestore.InstantRestoreFilePath;
import eu.jaldato.vprotect.engine.task.mount.strategy.instantrestorestrategy.instantrestore.InstantRestoreSettings;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.OpenstackDataTransferFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackNode;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.exception.OpenStackException;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportFileMapper;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.RestoreFixture;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.core.InstanceDeployStep;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.VolumeDeployFacade;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InstantRestoreFacadeTest {

    /**
     * The project handed to every mountShare call.
     */
    private static final NameAndGuid PROJECT = new NameAndGuid("p-guid", "prj");

    @TempDir
    Path dir;

    /**
     * Settings with mount id mount-1 and mount path /mnt/ir; the fixture's own file list is
     * passed, so files the test adds later are included.
     */
    private static InstantRestoreSettings settings(RestoreFixture f) {
        InstantRestoreSettings settings = new InstantRestoreSettings();
        settings.setMountId("mount-1");
        settings.setPath("/mnt/ir");
        settings.setRestoredBackupFiles(f.files);
        return settings;
    }

    /**
     * The node lookup returns a node carrying the given NFS storage id for any id; the transfer
     * factory is a parameter so a test can observe what it receives.
     */
    private static InstantRestoreFacade facade(RestoreFixture f, InstantRestoreSettings settings,
                                               OpenstackDataTransferFactory transfers, String nfsStorageId) {
        return InstantRestoreFacade.of(f.task, f.cloud, settings, null, id -> new OpenstackNode(nfsStorageId), null,
                transfers, null, f.disks, null, f.projects, null, f.clusters, null, null, null);
    }

    @Test
    void mountsTheDisksAsVolumesOfANewServer() throws IOException {
        RestoreFixture f = new RestoreFixture(dir);
        // An extra disk with empty content in EXCLUDED_DISK format, which the restore must skip.
        RestoredBackupFile excluded = f.file("disk2", true, "");
        excluded.getBackupFile().setFormat(BackupFileFormat.EXCLUDED_DISK);
        f.files.add(excluded);
        List<RestoredBackupFile> given = new ArrayList<>();
        InstantRestoreSettings settings = settings(f);

        // Wraps the normal factory to record the files that are handed over for transfer.
        facade(f, settings, (files, task) -> {
            given.addAll(files);
            return TransferDataOpenstackAdapter.create().forRestore(files, task);
        }, "t-nfs").mountShare(settings, PROJECT);

        // Only disk0 and disk1 reach the transfer: the excluded disk and the config file vm.json
        // are filtered out.
        assertEquals(f.files.subList(0, 2), given);
        // The restored VM uuid is the id of the one server created.
        assertEquals(f.cloud.servers().keySet().iterator().next(), settings.getRestoredVmUuid());
        List<String> volumeIds = f.cloud.servers().get(settings.getRestoredVmUuid()).volumeIds();
        // Each destination is the mount path plus "/volume-" plus the volume id, so volume X maps
        // to /mnt/ir/volume-X, in the order of the volumes.
        assertEquals(List.of(
                new InstantRestoreFilePath(f.files.get(0).getRestorePath(), "/mnt/ir/volume-" + volumeIds.get(0)),
                new InstantRestoreFilePath(f.files.get(1).getRestorePath(), "/mnt/ir/volume-" + volumeIds.get(1))),
                settings.getFilesDestination());
        // The task file's own storage gave way to the node's NFS volume type.
        assertEquals("nfs", f.cloud.volumes().get(volumeIds.get(0)).volumeType());
        // The volumes and the server carry the mount they were made for.
        Map<String, String> mark = Map.of("instant_restore_mount_id", "mount-1");
        // The mount id is written into the server metadata under the key instant_restore_mount_id.
        assertEquals(mark, f.cloud.servers().get(settings.getRestoredVmUuid()).metadata());
        assertEquals(List.of(mark, mark), volumeIds.stream().map(f.cloud.volumeMetadata()::get).toList());
    }

    @Test
    void nodeWithoutNfsStorageStopsBeforeAnything() throws IOException {
        // A null and an empty NFS storage id both count as missing; Arrays.asList is used because
        // List.of rejects null.
        for (String nfsStorageId : Arrays.asList(null, "")) {
            // Each case gets its own directory, because a fixture writes its files into the
            // directory it is given.
            RestoreFixture f = new RestoreFixture(dir.resolve(nfsStorageId == null ? "null" : "empty"));
            InstantRestoreSettings settings = settings(f);
            InstantRestoreFacade facade = facade(f, settings, TransferDataOpenstackAdapter.create(), nfsStorageId);
            assertThrows(OpenStackException.class, () -> facade.mountShare(settings, PROJECT));
            assertTrue(f.cloud.volumes().isEmpty());
            // Neither a volume nor a disk lookup happens before the NFS check fails.
            assertEquals(0, f.diskLookups);
        }
    }

    @Test
    void failedInstanceDeployRemovesWhatWasMade() throws IOException {
        RestoreFixture f = new RestoreFixture(dir.resolve("mac"));
        // The same five-octet MAC that DefaultImporterTest uses; there the volumes stay behind,
        // here they are removed.
        f.task.getRestoreNetworks().get(0).setMacAddress("fa:16:3e:00:00");
        InstantRestoreSettings settings = settings(f);
        InstantRestoreException e = assertThrows(InstantRestoreException.class,
                () -> facade(f, settings, TransferDataOpenstackAdapter.create(), "t-nfs").mountShare(settings, PROJECT));
        // The original validation error is kept as the cause.
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
        assertTrue(f.cloud.volumes().isEmpty());

        // A failure after the server was made: the server goes first, since attached volumes can't be removed.
        RestoreFixture g = new RestoreFixture(dir.resolve("late"));
        IllegalStateException late = new IllegalStateException("late");
        // forTest lets the instance step be replaced: this one deploys the server with the real
        // InstanceDeployStep and then throws.
        InstantRestoreFacade facade = InstantRestoreFacade.forTest(g.task, g.cloud, new ImportFileMapper(g.disks, null),
                VolumeDeployFacade.of(null, g.cloud, null, null, TransferDataOpenstackAdapter.create().forRestore(g.files, g.task),
                        null, null, new CommandExecutor()),
                (context, task, policy) -> {
                    InstanceDeployStep.create(g.cloud, null, null, null, g.clusters, null, task, null, null, null)
                            .importServer(context, task, policy);
                    throw late;
                }, null, id -> new OpenstackNode("t-nfs"), g.projects, g.clusters);
        // The cause is the same exception object that was thrown, not a copy or a wrapper.
        assertSame(late, assertThrows(InstantRestoreException.class, () -> facade.mountShare(settings(g), PROJECT)).getCause());
        assertTrue(g.cloud.servers().isEmpty());
        assertTrue(g.cloud.volumes().isEmpty());
    }
}
