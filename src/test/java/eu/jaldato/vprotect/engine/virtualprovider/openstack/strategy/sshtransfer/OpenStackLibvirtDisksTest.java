/*
 * Checks how an OpenStack VM's libvirt disk configurations become VirtualMachineDisk entries.
 * parseVmDisks is run over real files through a local command runner, and the disk filter is
 * tested for its classification into Nova, ephemeral, swap and Cinder types, its support filter
 * and its Cinder lookup against an in-memory cloud. The parse tests build qcow2 images with
 * qemu-img and plain files in a fresh temporary folder, so qemu-img and bash must exist on the
 * machine running them. Classification alone is checked on paths, without any files.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachine;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.OpenstackSettings;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.InMemoryOpenstackCloud;
import standin.LocalSshConnector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static eu.jaldato.vprotect.engine.api.enums.VirtualMachineDiskType.*;
import static eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer.OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver.*;
import static eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer.OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskType.*;
import static org.junit.jupiter.api.Assertions.*;

class OpenStackLibvirtDisksTest {

    /**
     * Instance folder name in every Nova disk path built here; parse also passes it as the VM's
     * uuid.
     */
    private static final String VM_UUID = "0b9f3a51-6a7e-4c55-9a3c-2f1d0e8b7c64";
    /**
     * Cinder volume id embedded in CINDER's device path. The mapping test builds its filter with
     * this id in the volume set, and the last test's cloud attaches a volume of this id to its
     * server.
     */
    private static final String VOLUME = "7d0e4c9a-3b51-4f2e-8a6d-1c9b0f2e3d47";
    /**
     * A block device with a raw driver and no network source, whose by-path name carries
     * volume-<VOLUME>. It serves as the Cinder disk in the mapping, support and lookup tests.
     */
    private static final OpenStackLibvirtDiskConfig CINDER = new OpenStackLibvirtDiskConfig(BLOCK, FILE_QEMU_RAW,
            "/dev/disk/by-path/ip-10.0.0.5:3260-iscsi-iqn.2010-10.org.openstack:volume-" + VOLUME + "-lun-1", "vdb", null);
    /**
     * The Glance flag is off here, so a Nova root disk stays supported; the mapping test's last
     * assertion shows that true turns this off.
     */
    private static final OpenstackSettings NO_GLANCE = new OpenstackSettings(false);

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so files from one test never
     * reach another.
     */
    @TempDir
    Path dir;

    private static OpenStackLibvirtDiskConfig raw(Path path, String target) {
        return new OpenStackLibvirtDiskConfig(FILE, FILE_QEMU_RAW, path.toString(), target, null);
    }

    /**
     * Runs the full parse with three fixed parts: a connector that executes the disk probes on
     * this machine through bash, a bare hypervisor, and a filter with an empty Cinder set. Because
     * of that empty set, a file named after a volume is never classed as Cinder here.
     */
    private List<VirtualMachineDisk> parse(OpenStackLibvirtDiskConfig... configs) {
        return OpenStackMappers.parseVmDisks(new OpenStackLibvirtVM("1", "web", VM_UUID, List.of(configs)), new LocalSshConnector(),
                new OpenstackHypervisor(), new OpenStackDiskFilter(Set.of(), NO_GLANCE));
    }

    private static List<String> devices(List<VirtualMachineDisk> disks) {
        return disks.stream().map(VirtualMachineDisk::getFullDevicePath).toList();
    }

    private static VirtualMachineDisk map(OpenStackDiskFilter filter, String file) {
        return filter.mapTo(raw(Path.of("/var/lib/nova/instances", VM_UUID, file), "vda"), new VirtualMachineDisk());
    }

    @Test
    void namesAQcow2DiskAfterItsBaseFileAndGroupsDisksByDriver() throws Exception {
        Path base = dir.resolve("base.qcow2");
        // The overlay sits at <dir>/<VM_UUID>/disk, the layout the mapping test classes as a Nova
        // disk.
        Path top = Files.createDirectories(dir.resolve(VM_UUID)).resolve("disk");
        new CommandExecutor().exec(List.of("qemu-img", "create", "-f", "qcow2", base.toString(), "1M"), true);
        // -b makes the top image an overlay backed by the base image, and -F states the backing
        // format, so the parser can follow the chain down to the base file.
        new CommandExecutor().exec(List.of("qemu-img", "create", "-f", "qcow2", "-b", base.toString(), "-F", "qcow2",
                top.toString()), true);
        // A 4096-byte raw file named disk.eph0 in the same instance folder; the size asserted for
        // it later is this file length.
        Path ephemeral = Files.write(dir.resolve(VM_UUID).resolve("disk.eph0"), new byte[4096]);
        String swap = "vms/" + VM_UUID + "_disk.swap";
        // The disks go in as swap, ephemeral, qcow2; the swap disk has no path, only a network
        // source.
        List<VirtualMachineDisk> disks = parse(new OpenStackLibvirtDiskConfig(NETWORK, FILE_QEMU_RAW, null, "vdc",
                new OpenStackLibvirtDiskSource(swap)), raw(ephemeral, "vdb"), new OpenStackLibvirtDiskConfig(FILE, FILE_QEMU_QCOW2, top.toString(), "vda", null));

        // The qcow2 disk moves to the front, while the two raw disks keep their given order, vdc
        // before vdb.
        assertEquals(List.of("/dev/vda", "/dev/vdc", "/dev/vdb"), devices(disks));
        assertEquals(List.of(OPENSTACK_NOVA, OPENSTACK_SWAP, OPENSTACK_EPHEMERAL), disks.stream().map(VirtualMachineDisk::getType).toList());
        VirtualMachineDisk nova = disks.get(0), network = disks.get(1);
        // The Nova disk takes both its name and its device path from the base image, not the
        // overlay. Its size is the overlay file's size on disk, not the 1M virtual size.
        assertEquals(List.of(base.toString(), base.toString(), Files.size(top)), List.of(nova.getName(), nova.getDevicePath(), nova.getSize()));
        // The network disk is named after its source, gets the /dev form of its target as device
        // path, and has size 0.
        assertEquals(List.of(swap, "/dev/vdc", 0L), List.of(network.getName(), network.getDevicePath(), network.getSize()));
        assertEquals(4096, disks.get(2).getSize());
    }

    @Test
    void leavesOutUnsupportedUnreadableAndUnclassifiedDisks() throws Exception {
        Path ephemeral = Files.write(Files.createDirectories(dir.resolve(VM_UUID)).resolve("disk.eph0"), new byte[512]);
        Path cinder = Files.write(dir.resolve("volume-" + VOLUME), new byte[512]);

        // Only vde survives. vda has an unsupported driver, vdb an unsupported type, and vdc
        // points at a file that was never written. vdd is named after a volume that parse's
        // filter, with its empty Cinder set, does not hold.
        assertEquals(List.of("/dev/vde"), devices(parse(
                new OpenStackLibvirtDiskConfig(FILE, OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver.UNSUPPORTED, ephemeral.toString(), "vda", null),
                new OpenStackLibvirtDiskConfig(OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskType.UNSUPPORTED, FILE_QEMU_RAW, ephemeral.toString(), "vdb", null),
                raw(dir.resolve(VM_UUID).resolve("disk.eph1"), "vdc"), raw(cinder, "vdd"), raw(ephemeral, "vde"))));
    }

    @Test
    void mapsCinderNovaEphemeralAndSwapDisksAndNothingElse() {
        // This filter knows VOLUME as a Cinder volume and leaves Glance image download off.
        OpenStackDiskFilter filter = new OpenStackDiskFilter(Set.of(VOLUME), NO_GLANCE);

        VirtualMachineDisk nova = map(filter, "disk");
        assertEquals(List.of(OPENSTACK_NOVA, true, true), List.of(nova.getType(), nova.isBootable(), nova.isSupported()));
        assertEquals(OPENSTACK_EPHEMERAL, map(filter, "disk.eph0").getType());
        VirtualMachineDisk swap = map(filter, "disk.swap");
        // Swap is classified but marked unsupported, unlike the Nova and ephemeral disks.
        assertEquals(List.of(OPENSTACK_SWAP, false), List.of(swap.getType(), swap.isSupported()));
        // A disk.config file under the instance folder gives null rather than a disk.
        assertNull(map(filter, "disk.config"));
        VirtualMachineDisk cinder = filter.mapTo(CINDER, new VirtualMachineDisk());
        assertEquals(List.of(OPENSTACK_CINDER, true), List.of(cinder.getType(), cinder.isSupported()));
        // With image download from Glance, the Nova disk itself is not backed up.
        assertFalse(map(new OpenStackDiskFilter(Set.of(), new OpenstackSettings(true)), "disk").isSupported());
    }

    @Test
    void supportFilterKeepsOnlyDisksWithASupportedVmDisk() {
        OpenStackLibvirtDisk supported = new OpenStackLibvirtDisk(CINDER, OpenstackVirtualMachineDisk.builder().supported(true).build());
        // The first entry wraps a VM disk built without supported(true), and the third has neither
        // a config nor a VM disk. Both must be dropped, and only the middle one kept.
        List<OpenStackLibvirtDisk> disks = List.of(new OpenStackLibvirtDisk(CINDER, OpenstackVirtualMachineDisk.builder().build()),
                supported, new OpenStackLibvirtDisk(null, null));

        assertEquals(List.of(supported), new OpenStackDiskFilter(Set.of(), NO_GLANCE).filterSupportedDisksToExportViaLibvirt(disks));
    }

    @Test
    void takesTheServersVolumesAsCinderOnlyWhenTheVmIsPresentAndTheServerExists() {
        // No project is ever authorized or switched to on this cloud, so all its volumes and
        // servers are in scope.
        InMemoryOpenstackCloud cloud = new InMemoryOpenstackCloud(dir);
        cloud.addVolume(new VolumeRecord(VOLUME, "data", 1, false, null, null, null, null, "p", List.of()));
        // The server lists the volume first, so the cloud records it attached as /dev/vda.
        cloud.addServer("srv-1", "web", "p", List.of(VOLUME));
        OpenstackVirtualMachine vm = new OpenstackVirtualMachine();
        vm.setUuid("srv-1");

        // The VM is not marked present, so the lookup answers false even though the server lists
        // the volume.
        assertFalse(OpenStackDiskFilter.of(NO_GLANCE, cloud, vm).isCinderVolume(CINDER));
        vm.setPresent(true);
        assertTrue(OpenStackDiskFilter.of(NO_GLANCE, cloud, vm).isCinderVolume(CINDER));
        // No server srv-2 exists in the cloud, so the same present VM finds no Cinder volume.
        vm.setUuid("srv-2");
        assertFalse(OpenStackDiskFilter.of(NO_GLANCE, cloud, vm).isCinderVolume(CINDER));
    }
}
