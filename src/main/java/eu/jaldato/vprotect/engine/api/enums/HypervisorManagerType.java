package eu.jaldato.vprotect.engine.api.enums;

/**
 * Virtualization platform of a hypervisor manager, of its hypervisors and of the VMs backed up
 * from it.
 */
public enum HypervisorManagerType {
    OPENSTACK,
    VIRTUOZZO,
    VERGE,
    VMWARE
}
