/*
 * Adapts the engine's Hypervisor repository to the OpenStack one by copying each engine Hypervisor
 * into a new OpenstackHypervisor. Build it with of(delegate).
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.domain.Hypervisor;
import eu.jaldato.vprotect.engine.api.repository.HypervisorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisor;
import lombok.AllArgsConstructor;

import java.util.List;

/**
 * The engine's Hypervisor repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackHypervisorRepositoryAdapter implements OpenstackHypervisorRepository {

    private final HypervisorRepository delegate;

    /**
     * A null list from the delegate becomes an empty one.
     */
    @Override
    public List<OpenstackHypervisor> listDetailed() {
        List<Hypervisor> hypervisors = delegate.listDetailed();
        if (hypervisors == null) {
            // List.of() is immutable, so callers must not add to this result.
            return List.of();
        }
        // Only guid, name, type and useNetcat are copied, into one new object per engine
        // hypervisor, in the delegate's order; three hypervisors in give three mapped ones in the
        // same positions. Stream.toList also returns an unmodifiable list.
        return hypervisors.stream().map(hypervisor -> {
            OpenstackHypervisor mapped = new OpenstackHypervisor();
            mapped.setGuid(hypervisor.getGuid());
            mapped.setName(hypervisor.getName());
            mapped.setType(hypervisor.getType());
            mapped.setUseNetcat(hypervisor.isUseNetcat());
            return mapped;
        }).toList();
    }
}
