/*
 * Declares reads of hypervisor clusters: all clusters for a given hvmInternalId, or one cluster
 * found by its uuid.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;

import java.util.List;

public interface OpenstackHypervisorClusterRepository {

    List<OpenstackHypervisorCluster> list(String hvmInternalId);

    OpenstackHypervisorCluster getByUuid(String uuid);
}
