package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

/**
 * Nova swap disk: "disk.swap" beside the instance's root disk.
 */
class OpenStackSwapOpenstackDiskFilter {

    boolean isSwap(OpenStackLibvirtDiskConfig config) {
        return OpenStackLibvirtUtil.isInstanceFile(config, "disk\\.swap");
    }
}
