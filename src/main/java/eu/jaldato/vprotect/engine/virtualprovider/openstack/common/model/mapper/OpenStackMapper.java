package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.mapper;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.api.enums.VirtualMachineDiskType;

/**
 * Sets OpenStack-specific fields on engine records.
 */
public final class OpenStackMapper {

    private OpenStackMapper() {
    }

    /**
     * Sets the type and the support flag that type has, and returns the same disk.
     */
    public static VirtualMachineDisk setTypeAndSupport(VirtualMachineDisk disk, VirtualMachineDiskType type) {
        disk.setType(type);
        disk.setSupported(type.isSupported());
        return disk;
    }
}
