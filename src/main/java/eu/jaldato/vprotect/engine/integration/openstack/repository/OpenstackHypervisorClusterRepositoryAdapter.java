/*
 * Adapts the engine's hypervisor-cluster repository to the OpenStack-local cluster repository by
 * wrapping a delegate and converting each domain HypervisorCluster into an
 * OpenstackHypervisorCluster that carries only its guid and name. Instances come only from the
 * static of factory, because the constructor is private. Both lookups call the delegate first and
 * then the shared map helper, which turns a null cluster into null.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.domain.HypervisorCluster;
import eu.jaldato.vprotect.engine.api.repository.HypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;

import java.util.List;

/**
 * Bridge between OpenStack-local hypervisor-cluster repository contract and architecture-level repository contract.
 */
public final class OpenstackHypervisorClusterRepositoryAdapter implements OpenstackHypervisorClusterRepository {

    private final HypervisorClusterRepository delegate;

    private OpenstackHypervisorClusterRepositoryAdapter(HypervisorClusterRepository delegate) {
        this.delegate = delegate;
    }

    public static OpenstackHypervisorClusterRepository of(HypervisorClusterRepository delegate) {
        return new OpenstackHypervisorClusterRepositoryAdapter(delegate);
    }

    @Override
    public List<OpenstackHypervisorCluster> list(String hvmGuid) {
        List<HypervisorCluster> clusters = delegate.list(hvmGuid);
        if (clusters == null) {
            // A null list from the delegate becomes an empty immutable list, so list never returns
            // null.
            return List.of();
        }
        // Stream.toList yields an unmodifiable list and keeps element order; a null element from
        // the delegate stays null in the result.
        return clusters.stream()
            .map(OpenstackHypervisorClusterRepositoryAdapter::map)
            .toList();
    }

    @Override
    public OpenstackHypervisorCluster getByUuid(String uuid) {
        // When the delegate returns null for an unknown uuid, map passes the null through
        // unchanged.
        return map(delegate.getByUuid(uuid));
    }

    private static OpenstackHypervisorCluster map(HypervisorCluster cluster) {
        if (cluster == null) {
            return null;
        }
        return new OpenstackHypervisorCluster(
            cluster.getGuid(),
            cluster.getName()
        );
    }
}
