/*
 * Runs a full restore through DefaultImporter against the in-memory cloud, with the setup from
 * RestoreFixture. Each disk file must become a volume holding its data, and a server must be built
 * on those volumes in the zone of the restore cluster. Further tests check that a zero-size disk,
 * an unknown cluster or a cancelled task fail before any volume exists, that a malformed MAC fails
 * only after the volumes, and that a task whose entity comes from another hypervisor type converts
 * its files first.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.shared.registry.TransferDataOpenstackAdapter;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.ImportedVolume;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultImporterTest {

  @TempDir
  Path dir;

  /**
   * Builds the importer from the fixture's cloud, disk, project and cluster repositories and a
   * password lookup that returns the same string the fixture registers for its project, then
   * starts importing the task's VM from the fixture's files; the remaining collaborators are null.
   */
  private static ImportContext start(RestoreFixture f) throws IOException {
    return DefaultImporter.of(f.task, f.cloud, null, TransferDataOpenstackAdapter.create(), id -> "secret", null, f.disks,
        null, null, f.projects, null, f.clusters, null, null, null, null).start(f.task.getProtectedEntity(), f.files, f.task);
  }

  @Test
  void restoresEachDiskIntoAVolumeAndTheServerOnThem() throws IOException {
    RestoreFixture f = new RestoreFixture(dir);
    ImportContext context = start(f);

    // Imported volumes keep the order of the disk files, so index i belongs to disk i.
    List<String> volumeIds = context.getImportedVolumes().stream().map(ImportedVolume::getVolumeExternalId).toList();
    // The config file vm.json is not a disk, so only two volumes are made.
    assertEquals(2, f.cloud.volumes().size());
    for (int i = 0; i < 2; i++) {
      // Each volume's backing file starts with its own disk's content, which shows the data
      // reached the matching volume.
      assertTrue(Files.readString(f.cloud.volumeFile(volumeIds.get(i))).startsWith("data of disk " + i));
    }
    var disk0 = f.cloud.volumes().get(volumeIds.get(0));
    var disk1 = f.cloud.volumes().get(volumeIds.get(1));
    // disk0 takes its name and storage from its task file: storage t-fast resolves to type "fast",
    // and cluster c-uuid gives zone nova-az.
    assertEquals(List.of("restored-disk0", "fast", "nova-az"), List.of(disk0.name(), disk0.volumeType(), disk0.zone()));
    // No task file: the backup file's name, and the disk's own type is unknown to the cloud.
    assertEquals("disk1", disk1.name());
    assertNull(disk1.volumeType());

    var server = f.cloud.servers().values().iterator().next();
    assertEquals(1, f.cloud.servers().size());
    // The server id is the one the context reports, the name comes from the protected entity, the
    // tenant is the project uuid and the zone comes from the cluster.
    assertEquals(List.of(context.getInstanceExternalId(), "web", "p-uuid", "nova-az"),
        List.of(server.id(), server.name(), server.tenantId(), server.zone()));
    // Volumes are attached in the same order in which they were imported.
    assertEquals(volumeIds, server.volumeIds());
    assertEquals("net-1", server.ports().get(0).getNetworkExternalId());
  }

  @Test
  void stopsBeforeAnyVolumeOnABadSizeAnUnknownClusterOrACancelledTask() throws IOException {
    // Case 0 gives disk1 a zero size, case 1 an unknown cluster, case 2 a cancelled task; each
    // runs on a fresh fixture in its own directory.
    List<Consumer<RestoreFixture>> cases = List.of(
        f -> f.files.get(1).getBackupFile().setSize(0),
        f -> f.task.setRestoreClusterId("nowhere"),
        f -> f.task.setCancelled(true));
    for (int i = 0; i < cases.size(); i++) {
      RestoreFixture f = new RestoreFixture(dir.resolve("case" + i));
      cases.get(i).accept(f);
      RuntimeException e = assertThrows(RuntimeException.class, () -> start(f));
      // The exact class is checked: case 2 throws CancellationException, the others
      // IllegalArgumentException.
      assertEquals(i == 2 ? CancellationException.class : IllegalArgumentException.class, e.getClass());
      assertTrue(f.cloud.volumes().isEmpty());
      // An unknown cluster fails before the disk repository is read even once.
      if (i == 1) {
        assertEquals(0, f.diskLookups);
      }
    }
  }

  @Test
  void malformedMacFailsTheInstanceDeploy() throws IOException {
    RestoreFixture f = new RestoreFixture(dir);
    // Only five octets, so the port command rejects this MAC.
    f.task.getRestoreNetworks().get(0).setMacAddress("fa:16:3e:00:00");

    assertThrows(IllegalArgumentException.class, () -> start(f));
    // The two volumes are already made by the time the instance deploy fails; they remain and no
    // server exists.
    assertEquals(2, f.cloud.volumes().size());
    assertTrue(f.cloud.servers().isEmpty());
  }

  @Test
  void conversionTaskTakesItsFilesFromTheConversion() throws IOException {
    RestoreFixture f = new RestoreFixture(dir);
    // A VMware entity sends the restore down the conversion path.
    f.task.getProtectedEntity().setType(HypervisorManagerType.VMWARE);
    // The conversion path never looks the zone up.
    f.task.setRestoreClusterId("nowhere");
    Path qcow2 = dir.resolve("disk0.qcow2");
    // qemu-img must be on the PATH; it creates a qcow2 image with a virtual size of 1 MiB.
    new CommandExecutor().exec(List.of("qemu-img", "create", "-f", "qcow2", qcow2.toString(), "1M"), true);
    RestoredBackupFile disk0 = f.files.get(0);
    disk0.setRestorePath(qcow2.toString());
    // Only the converted file's size makes this disk valid.
    disk0.getBackupFile().setSize(0);

    ImportContext context = start(f);

    // The converted raw file is written next to the source with ".raw" appended, and the restore
    // path is switched to it.
    assertEquals(qcow2 + ".raw", disk0.getRestorePath());
    String volumeId = context.getImportedVolumes().get(0).getVolumeExternalId();
    // 1 << 20 = 1048576 bytes, the 1M virtual size given to qemu-img, so the volume holds the
    // converted raw data.
    assertEquals(1 << 20, Files.size(f.cloud.volumeFile(volumeId)));
    assertEquals(1, f.cloud.servers().size());
  }
}
