package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

/**
 * Nova ephemeral disk: "disk.eph<N>" beside the instance's root disk.
 */
class OpenStackEphemeralOpenstackDiskFilter {

    boolean isEphemeral(OpenStackLibvirtDiskConfig config) {
        return OpenStackLibvirtUtil.isInstanceFile(config, "disk\\.eph\\d+");
    }
}
