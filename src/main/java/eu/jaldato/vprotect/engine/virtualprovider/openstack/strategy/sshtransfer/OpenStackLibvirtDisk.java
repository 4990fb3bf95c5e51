package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;
import lombok.Value;

/**
 * A libvirt disk config paired with the engine's record of that disk (null when none matched).
 */
@Value
public class OpenStackLibvirtDisk {
    OpenStackLibvirtDiskConfig config;
    OpenstackVirtualMachineDisk vmDisk;
}
