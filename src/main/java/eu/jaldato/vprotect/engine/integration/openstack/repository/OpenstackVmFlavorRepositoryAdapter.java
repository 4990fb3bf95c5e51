/*
 * Serves OpenStack flavor listings from the engine's flavor repository, whose list already holds
 * OpenStack flavor models.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.VmFlavorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVmFlavorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVmFlavor;
import lombok.AllArgsConstructor;

import java.util.List;

/**
 * The engine's VmFlavor repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackVmFlavorRepositoryAdapter implements OpenstackVmFlavorRepository {

    private final VmFlavorRepository delegate;

    @Override
    public List<OpenstackVmFlavor> listByHypervisorManager(String hvm) {
        // The list the delegate returns is handed back as the same object, with no copying or
        // filtering here.
        return delegate.listByHypervisorManager(hvm);
    }
}
