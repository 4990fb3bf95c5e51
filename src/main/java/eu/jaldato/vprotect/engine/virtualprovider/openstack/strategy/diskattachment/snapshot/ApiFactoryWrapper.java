package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.snapshot;

import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;

import java.util.List;

/**
 * The OpenStack calls the snapshot creator makes for one VM.
 */
interface ApiFactoryWrapper {

    void switchProject(VirtualMachine vm);

    /**
     * Snapshots each of the VM's volumes and returns the name the snapshots share.
     */
    String createSnapshot(VirtualMachine vm);

    /**
     * The ids of the volumes attached to the VM's server.
     */
    List<String> fetchVmDisk(VirtualMachine vm);
}
