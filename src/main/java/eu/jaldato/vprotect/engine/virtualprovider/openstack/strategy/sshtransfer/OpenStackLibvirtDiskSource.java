package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import lombok.Value;

/**
 * The source of a libvirt network disk, e.g. the RBD image "vms/<uuid>_disk".
 */
@Value
public class OpenStackLibvirtDiskSource {
    String name;
}
