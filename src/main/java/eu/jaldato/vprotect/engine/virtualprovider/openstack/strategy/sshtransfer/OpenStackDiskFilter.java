/*
 * Classifies the libvirt disks of an OpenStack VM as Cinder, Nova, ephemeral or swap by delegating
 * to one small filter per kind. It then sets the type and support flag of each discovered
 * VirtualMachineDisk. Only the Cinder filter has state: the set of volume UUIDs it is built with.
 * The factories fill that set from the disks of synced VMs, from the volumes attached to one
 * server, or from every volume the Volume API lists. The settings are read only when a Nova disk
 * is mapped, to decide whether it stays supported.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.api.enums.VirtualMachineDiskType;
import eu.jaldato.vprotect.engine.task.sync.model.VirtualMachineSyncWrapper;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackApiFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachine;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.OpenstackSettings;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.mapper.OpenStackMapper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openstack4j.model.compute.Server;
import org.openstack4j.model.storage.block.Volume;

public class OpenStackDiskFilter implements OpenStackLibvirtDiskFilter {

    private static final Logger log = LogManager.getLogger(OpenStackDiskFilter.class);

    /**
     * The Nova, ephemeral and swap filters are built without arguments; only the Cinder filter
     * needs the UUID set.
     */
    private final OpenStackNovaOpenstackDiskFilter novaDiskFilter= new OpenStackNovaOpenstackDiskFilter();

    private final OpenStackEphemeralOpenstackDiskFilter ephemeralDiskFilter= new OpenStackEphemeralOpenstackDiskFilter();

    private final OpenStackCinderOpenstackDiskFilter cinderDiskFilter;

    private final OpenStackSwapOpenstackDiskFilter swapDiskFilter;

    private final OpenstackSettings openstackSettings;

    /**
     * The UUID set given here decides which disk configs isCinderVolume accepts.
     */
    public OpenStackDiskFilter(Set<String> cinderUuidList, OpenstackSettings openstackSettings) {
        this.cinderDiskFilter = new OpenStackCinderOpenstackDiskFilter(cinderUuidList);
        this.swapDiskFilter = new OpenStackSwapOpenstackDiskFilter();
        this.openstackSettings = openstackSettings;
    }

    @Override
    public boolean isCinderVolume(OpenStackLibvirtDiskConfig config) {
        return cinderDiskFilter.isCinderVolume(config);
    }

    @Override
    public boolean isNovaVolume(OpenStackLibvirtDiskConfig config) {
        return novaDiskFilter.isNova(config);
    }

    @Override
    public boolean isEphemeralVolume(OpenStackLibvirtDiskConfig config) {
        return ephemeralDiskFilter.isEphemeral(config);
    }

    @Override
    public boolean isSwapVolume(OpenStackLibvirtDiskConfig config) {
        return swapDiskFilter.isSwap(config);
    }

    @Override
    public List<OpenStackLibvirtDisk> filterSupportedDisksToExportViaLibvirt(List<OpenStackLibvirtDisk> disks) {
        // Returns a new list keeping only disks that have a VM disk record marked supported; the
        // input list is not modified.
        return disks.stream()
                .filter(this::isDiskSupported)
                .collect(Collectors.toList());
    }

    @Override
    public boolean isSupportedDiskToImportViaLibvirt(VirtualMachineDisk disk) {
        // Only Cinder disks qualify for import through libvirt; every other disk type is rejected.
        return disk.getType().equals(VirtualMachineDiskType.OPENSTACK_CINDER);
    }

    /**
     * A libvirt disk with no matched VM disk record is rejected with a warning instead of being
     * checked for support.
     */
    public boolean isDiskSupported(OpenStackLibvirtDisk disk) {
        OpenstackVirtualMachineDisk vmDisk = disk.getVmDisk();
        if (vmDisk == null) {
            log.warn("Disk is not supported - {}", getInfo(disk));
            return false;
        }

        return vmDisk.isSupported();
    }

    /**
     * Returns null when the disk has no config, so the warning above then prints "null".
     */
    private String getInfo(OpenStackLibvirtDisk disk) {
        OpenStackLibvirtDiskConfig config = disk.getConfig();
        if (config != null) {
            return disk.getConfig().toString();
        }

        return null;
    }

    /**
     * The Cinder UUID set is the union of the disk UUIDs of all given synced VMs.
     */
    public static OpenStackDiskFilter of(Set<VirtualMachineSyncWrapper> cinderDisks, OpenstackSettings openstackSettings) {
        return new OpenStackDiskFilter(mapToDiskUuidList(cinderDisks), openstackSettings);
    }

    @Override
    public VirtualMachineDisk mapTo(OpenStackLibvirtDiskConfig config, VirtualMachineDisk disk) {
        // A null disk passes straight through as null, which parseVmDisks treats as a disk to
        // skip.
        if (disk == null) {
            log.debug("Disk null for {}", config);
            return null;
        }

        // The checks run in a fixed order and the first match wins. A config matching none of
        // Cinder, Nova, ephemeral or swap maps to null and is dropped by the caller.
        if (isCinderVolume(config)) {
            return mapToCinder(disk);
        } else if (isNovaVolume(config)) {
            return mapToNova(disk);
        } else if (isEphemeralVolume(config)) {
            return mapToEphemeral(disk);
        } else if (isSwapVolume(config)) {
            return mapToSwap(disk);
        } else {
            return null;
        }
    }

    private VirtualMachineDisk mapToCinder(VirtualMachineDisk disk) {
        return OpenStackMapper.setTypeAndSupport(disk, VirtualMachineDiskType.OPENSTACK_CINDER);
    }

    private VirtualMachineDisk mapToEphemeral(VirtualMachineDisk disk) {
        return OpenStackMapper.setTypeAndSupport(disk, VirtualMachineDiskType.OPENSTACK_EPHEMERAL);
    }

    private VirtualMachineDisk mapToNova(VirtualMachineDisk disk) {
        // Nova disks are always marked bootable.
        OpenStackMapper.setTypeAndSupport(disk, VirtualMachineDiskType.OPENSTACK_NOVA);
        disk.setBootable(true);
        // This runs after setTypeAndSupport, so with Glance image download enabled the Nova disk
        // ends up unsupported whatever the mapper set.
        if (openstackSettings.isDownloadImageFromGlance()) {
            disk.setSupported(false);
        }
        return disk;
    }

    private VirtualMachineDisk mapToSwap(VirtualMachineDisk disk) {
        return OpenStackMapper.setTypeAndSupport(disk, VirtualMachineDiskType.OPENSTACK_SWAP);
    }

    /**
     * The server is fetched before presence is checked. Only when the VM is present and the server
     * exists are its attached volume ids used. Otherwise the set is empty and no disk counts as a
     * Cinder volume.
     */
    public static OpenStackDiskFilter of(OpenstackSettings openstackSettings, OpenStackApiFactory openStackApi, OpenstackVirtualMachine vm) {
        Server server = openStackApi.createServerApi().fetch(vm.getUuid());
        if (vm.isPresent() && server != null) {
            log.debug("Create openstack disk filter - one virtual machine with guid {}", vm.getGuid());
            HashSet<String> uuidCinderList = new HashSet<>(server.getOsExtendedVolumesAttached());
            log.debug("Cinder uuid list: {}", uuidCinderList);
            return new OpenStackDiskFilter(uuidCinderList, openstackSettings);
        } else {
            log.debug("Create openstack disk filter - server with uuid {} is not present", vm.getUuid());

            return new OpenStackDiskFilter(Collections.emptySet(), openstackSettings);
        }
    }

    public static OpenStackDiskFilter of(OpenstackSettings openstackSettings, OpenStackApiFactory openStackApi) {
        Set<String> uuidCinderList = fetchCinderUuids(openStackApi);
        return new OpenStackDiskFilter(uuidCinderList, openstackSettings);
    }

    /**
     * Collects the ids of every volume the Volume API lists, which can be far more than any one
     * VM's disks.
     */
    private static Set<String> fetchCinderUuids(OpenStackApiFactory openStackApi) {
        return openStackApi.createVolumeApi().listAll()
                .stream()
                .map(Volume::getId)
                .collect(Collectors.toSet());
    }

    /**
     * This overload only reads the support flag already set on the disk, for example by mapTo.
     */
    @Override
    public boolean isDiskSupported(VirtualMachineDisk disk) {
        return disk.isSupported();
    }

    /**
     * Flattens the disk lists of all wrappers into one UUID set, so a UUID shared by several VMs
     * appears once.
     */
    private static Set<String> mapToDiskUuidList(Set<VirtualMachineSyncWrapper> cinderDisks) {
        return cinderDisks.stream()
                .flatMap(virtualMachine -> virtualMachine.getDiskList().stream())
                .map(VirtualMachineDisk::getUuid)
                .collect(Collectors.toSet());
    }
}
