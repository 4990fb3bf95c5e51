package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.Hypervisor;

import java.util.List;

/**
 * The engine's hypervisors, as the management server keeps them.
 */
public interface HypervisorRepository {

    List<Hypervisor> listDetailed();
}
