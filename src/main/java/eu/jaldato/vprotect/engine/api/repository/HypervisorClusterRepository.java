package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.HypervisorCluster;

import java.util.List;

/**
 * The engine's hypervisor clusters, as the management server keeps them.
 */
public interface HypervisorClusterRepository {

    List<HypervisorCluster> list(String hvmGuid);

    HypervisorCluster getByUuid(String uuid);
}
