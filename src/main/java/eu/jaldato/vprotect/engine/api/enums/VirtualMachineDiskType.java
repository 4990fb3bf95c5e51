package eu.jaldato.vprotect.engine.api.enums;

/**
 * Kind of a VM disk, with whether backups support that kind at all.
 */
public enum VirtualMachineDiskType {
    OPENSTACK_CINDER(true),
    OPENSTACK_GLANCE(true),
    OPENSTACK_NOVA(true),
    OPENSTACK_EPHEMERAL(true),
    OPENSTACK_SWAP(false);

    private final boolean supported;

    VirtualMachineDiskType(boolean supported) {
        this.supported = supported;
    }

    public boolean isSupported() {
        return supported;
    }
}
