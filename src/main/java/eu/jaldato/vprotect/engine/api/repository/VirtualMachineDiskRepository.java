package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;

/**
 * The engine's VM disks, as the management server keeps them.
 */
public interface VirtualMachineDiskRepository {

    VirtualMachineDisk get(String guid);
}
