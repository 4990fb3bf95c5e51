package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;

/**
 * The engine's VMs, as the management server keeps them.
 */
public interface VirtualMachineRepository {

    VirtualMachine get(String vmInternalId);
}
