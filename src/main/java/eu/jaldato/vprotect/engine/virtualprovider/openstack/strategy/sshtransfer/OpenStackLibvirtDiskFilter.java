package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;

import java.util.List;

/**
 * Classifies the disks of a libvirt domain on an OpenStack hypervisor.
 */
public interface OpenStackLibvirtDiskFilter {

    boolean isCinderVolume(OpenStackLibvirtDiskConfig config);

    boolean isNovaVolume(OpenStackLibvirtDiskConfig config);

    boolean isEphemeralVolume(OpenStackLibvirtDiskConfig config);

    boolean isSwapVolume(OpenStackLibvirtDiskConfig config);

    List<OpenStackLibvirtDisk> filterSupportedDisksToExportViaLibvirt(List<OpenStackLibvirtDisk> disks);

    boolean isSupportedDiskToImportViaLibvirt(VirtualMachineDisk disk);

    /**
     * Sets the disk's type from its config, or returns null when the config is none of the kinds
     * mapped.
     */
    VirtualMachineDisk mapTo(OpenStackLibvirtDiskConfig config, VirtualMachineDisk disk);

    boolean isDiskSupported(VirtualMachineDisk disk);
}
