/*
 * Tests how VmDiskAggregator builds a VM's disks from its matching server, volume types,
 * hypervisor storages, prefetched volumes and images. The first test covers Cinder volumes:
 * prefetched volumes are used as given, attached volumes missing from the prefetch are read from
 * the in-memory cloud, and ids the cloud doesn't know are dropped, with the session refresh count
 * checked. The second covers images: a base image shared by two volumes becomes a single disk
 * keyed by its id, next to the server's boot image. The constructor flag decides whether image
 * disks are marked supported.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.newinventory.volume;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.api.enums.VirtualMachineDiskType;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.Attachment;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.OsVirtualMachine;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.VmDto;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.image.ImageRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeAttachmentRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volumetype.VolumeTypeRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.InMemoryOpenstackCloud;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class VmDiskAggregatorTest {

  /**
   * Volume sizes are whole GiB while disk sizes are bytes, so a 10 GiB volume is expected as 10 *
   * 1073741824 = 10737418240 bytes.
   */
  private static final long GIB = 1024L * 1024L * 1024L;

  @TempDir
  Path dir;

  /**
   * Servers are matched to this VM by external id; JUnit creates a new test instance per method,
   * so the initializer below runs before each test.
   */
  private final VmDto vm = new VmDto();

  {
    vm.setExternalId("srv-1");
  }

  /**
   * Builds a volume named id + "-name", attached to server srv-1 with device path "/dev/" + id;
   * imageRef and type are the only values that vary between callers.
   */
  private static VolumeRecord volume(String id, int size, String imageRef, String type) {
    return new VolumeRecord(id, id + "-name", size, false, imageRef, type, "nova", "host-a", "p",
        List.of(new VolumeAttachmentRecord(id, "srv-1", id, "/dev/" + id)));
  }

  /**
   * Builds server srv-1 with an optional boot image id and one Attachment per volume id, in the
   * order given.
   */
  private static OsVirtualMachine server(String imageId, String... volumeIds) {
    return new OsVirtualMachine("srv-1", imageId, Stream.of(volumeIds).map(Attachment::new).toList());
  }

  @Test
  void buildsDisksFromPrefetchedVolumesAndFromCinderWithOneSessionRefresh() {
    InMemoryOpenstackCloud cloud = new InMemoryOpenstackCloud(dir);
    // v2 exists only in the cloud and its type name "legacy" matches no VolumeTypeRecord, so it
    // has to be fetched and keeps that name.
    cloud.addVolume(volume("v2", 1, null, "legacy"));
    OpenstackHypervisorStorage storage = new OpenstackHypervisorStorage();
    storage.setGuid("hs-guid");
    // The storage uuid equals the volume type id, so v1's type name "ssd" resolves to type-ssd and
    // from there to storage hs-guid.
    storage.setUuid("type-ssd");

    // The server lists v1 (prefetched), v2 (only in the cloud) and "gone" (nowhere), so two disks
    // come back.
    List<VirtualMachineDisk> disks = new VmDiskAggregator(cloud, false).toVmSyncWrapper(vm,
        List.of(server(null, "v1", "v2", "gone")), List.of(new VolumeTypeRecord("type-ssd", "ssd")), List.of(storage),
        List.of(volume("v1", 10, null, "ssd")), List.of()).getDiskList();

    assertEquals(List.of("v1", "v2"), disks.stream().map(VirtualMachineDisk::getUuid).sorted().toList());
    disks.sort(Comparator.comparing(VirtualMachineDisk::getUuid));
    VirtualMachineDisk v1 = disks.get(0), v2 = disks.get(1);
    // v1 yields 10 GiB, the type id rather than its name, the storage guid, the attachment's
    // device path and the Cinder disk type.
    assertEquals(List.of(10 * GIB, "type-ssd", "hs-guid", "/dev/v1", VirtualMachineDiskType.OPENSTACK_CINDER),
        List.of(v1.getSize(), v1.getVolumeType(), v1.getOriginalStorage().getGuid(), v1.getDevicePath(), v1.getType()));
    // An unknown type keeps the volume's type name, not the volume's name.
    assertEquals(List.of(GIB, "legacy"), List.of(v2.getSize(), v2.getVolumeType()));
    // Reading v2 from the cloud caused exactly one session refresh.
    assertEquals(1, cloud.sessionRefreshes());
    // A VM that matches no fetched server gets no disks.
    assertEquals(List.of(), new VmDiskAggregator(cloud, false).toVmSyncWrapper(vm, List.of(), List.of(), List.of(),
        List.of(volume("v1", 10, null, "ssd")), List.of()).getDiskList());
  }

  @Test
  void anImageSharedByTwoVolumesIsOneDiskBesideTheInstanceImage() {
    InMemoryOpenstackCloud cloud = new InMemoryOpenstackCloud(dir);
    // The boot image exists only in the cloud as 3 bytes, so its disk size is taken from there: 3.
    cloud.addImage("img-boot", "boot", new byte[3]);
    ImageRecord base = new ImageRecord("img-base", "base", 100);

    // Results are keyed by uuid; v1 and v2 share img-base, which therefore appears once, giving
    // four keys.
    Map<String, VirtualMachineDisk> disks = new VmDiskAggregator(cloud, true).toUuidAndDisk(vm, server("img-boot", "v1", "v2"),
        List.of(), List.of(), List.of(volume("v1", 1, "img-base", null), volume("v2", 1, "img-base", null)), List.of(base));

    assertEquals(Set.of("v1", "v2", "img-base", "img-boot"), disks.keySet());
    assertEquals(3, disks.get("img-boot").getSize());
    // The Glance download setting decides whether image disks are supported.
    assertTrue(disks.get("img-base").isImage() && disks.get("img-base").isSupported());
    // The same base image record built with the flag set to false yields an unsupported disk.
    assertFalse(new VmDiskAggregator(cloud, false).glanceToVirtualMachineDisk(base, vm).isSupported());
  }
}
