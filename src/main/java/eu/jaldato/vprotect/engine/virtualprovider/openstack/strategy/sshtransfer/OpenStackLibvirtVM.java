package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import lombok.Value;

import java.util.List;

/**
 * A libvirt domain on an OpenStack hypervisor: id, name, uuid (the Nova server id) and disks.
 */
@Value
public class OpenStackLibvirtVM {
    String id;
    String name;
    String uuid;
    List<OpenStackLibvirtDiskConfig> disks;
}
