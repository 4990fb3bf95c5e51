/*
 * Exposes the engine's HypervisorStorage repository through the OpenStack interface, built with
 * the Lombok factory of(delegate).
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.HypervisorStorageRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorStorageRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import lombok.AllArgsConstructor;

import java.util.List;

/**
 * The engine's HypervisorStorage repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackHypervisorStorageRepositoryAdapter implements OpenstackHypervisorStorageRepository {

    private final HypervisorStorageRepository delegate;

    @Override
    public List<OpenstackHypervisorStorage> listByHvManager(String hvManager) {
        // Passes the manager identifier through unchanged and returns the delegate's list as is.
        // No mapping, filtering or null check happens here, so a null from the delegate reaches
        // the caller.
        return delegate.listByHvManager(hvManager);
    }
}
