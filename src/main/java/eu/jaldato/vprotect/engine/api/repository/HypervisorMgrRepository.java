package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;

/**
 * The engine's hypervisor managers, as the management server keeps them.
 */
public interface HypervisorMgrRepository {

    HypervisorManager get(String internalId);
}
