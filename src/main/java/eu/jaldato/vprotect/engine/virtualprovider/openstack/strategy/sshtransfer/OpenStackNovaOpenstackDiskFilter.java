package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

/**
 * Nova root disk: "<instance uuid>/disk" in the instances folder, or "<instance uuid>_disk" in a
 * Ceph pool.
 */
class OpenStackNovaOpenstackDiskFilter {

    boolean isNova(OpenStackLibvirtDiskConfig config) {
        return OpenStackLibvirtUtil.isInstanceFile(config, "disk");
    }
}
