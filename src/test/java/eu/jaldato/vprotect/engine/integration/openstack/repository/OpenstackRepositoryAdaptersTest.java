/*
 * Checks the OpenStack repository adapters, each built by a static of() from a lambda or an
 * anonymous repository that supplies engine domain objects. The test feeds them null results and
 * single records, then asserts that null lists come back as empty lists, that a lookup finding
 * nothing stays null, and that the OpenStack models keep the guid, name, type, uuid, netcat and
 * presence values of the domain objects they map.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.domain.Hypervisor;
import eu.jaldato.vprotect.engine.api.domain.HypervisorCluster;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import eu.jaldato.vprotect.engine.api.repository.HypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachine;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class OpenstackRepositoryAdaptersTest {

    @Test
    void nullListsBecomeEmptyAndMappedFieldsAreKept() {
        // A supplier that returns null instead of a list must give an empty list, not null and not
        // an exception.
        assertEquals(List.of(), OpenstackHypervisorRepositoryAdapter.of(() -> null).listDetailed());
        Hypervisor hypervisor = new Hypervisor();
        hypervisor.setGuid("hv-1");
        hypervisor.setName("compute-1");
        hypervisor.setType(HypervisorManagerType.OPENSTACK);
        hypervisor.setUseNetcat(true);
        OpenstackHypervisor mapped = OpenstackHypervisorRepositoryAdapter.of(() -> List.of(hypervisor)).listDetailed().get(0);
        // Comparing one list checks all four mapped fields at once, in the order guid, name, type
        // and useNetcat.
        assertEquals(List.of("hv-1", "compute-1", HypervisorManagerType.OPENSTACK, true),
                List.of(mapped.getGuid(), mapped.getName(), mapped.getType(), mapped.isUseNetcat()));

        VirtualMachine vm = new VirtualMachine();
        vm.setGuid("vm-1");
        vm.setUuid("srv-1");
        vm.setPresent(true);
        OpenstackVirtualMachine mappedVm = OpenstackVirtualMachineRepositoryAdapter.of(guid -> vm).get("vm-1");
        assertEquals(List.of("vm-1", "srv-1", true), List.of(mappedVm.getGuid(), mappedVm.getUuid(), mappedVm.isPresent()));
        // When the lookup function finds nothing, get returns null, so callers have to check for
        // it.
        assertNull(OpenstackVirtualMachineRepositoryAdapter.of(guid -> null).get("vm-2"));

        // Both methods return null, so the list call below tests the same null-to-empty rule as
        // the hypervisor adapter.
        HypervisorClusterRepository clusters = new HypervisorClusterRepository() {
            public List<HypervisorCluster> list(String hvmGuid) {
                return null;
            }

            public HypervisorCluster getByUuid(String uuid) {
                return null;
            }
        };
        assertEquals(List.of(), OpenstackHypervisorClusterRepositoryAdapter.of(clusters).list("hvm-1"));
    }
}
