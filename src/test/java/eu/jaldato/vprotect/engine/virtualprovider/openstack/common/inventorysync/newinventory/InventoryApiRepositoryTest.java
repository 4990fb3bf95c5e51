/*
 * Checks that InventoryApiRepository lists VMs from the export-settings repository's fetch for a
 * hypervisor manager and authentication domain, turning each fetched VM into a VmDto. It also
 * checks the arguments that access-key listing passes to its query function. An anonymous settings
 * repository returns the shared vms response, and a lambda records the query arguments; every
 * other constructor argument is null.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.newinventory;

import eu.jaldato.vprotect.engine.api.repository.OpenstackExportSettingsRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.VmDto;
import io.swagger.client.model.ExportSettingsResponse;
import io.swagger.client.model.InvSyncVmDto;
import io.swagger.client.model.InvSyncVmForDiskFetchResponseDto;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class InventoryApiRepositoryTest {

    /**
     * A shared, mutable response that the stubbed fetch returns; the test sets its VM list between
     * calls, so the next listVms call sees the change.
     */
    private final InvSyncVmForDiskFetchResponseDto vms = new InvSyncVmForDiskFetchResponseDto();
    /**
     * Collects the five query arguments in call order for the last assertion.
     */
    private final List<Object> accessKeyQuery = new ArrayList<>();
    private final InventoryApiRepository repository = new InventoryApiRepository(new OpenstackExportSettingsRepository() {
        public InvSyncVmForDiskFetchResponseDto listByHvmAndAuthDomain(String hvmInternalId, String authenticationDomainGuid) {
            return vms;
        }

        public ExportSettingsResponse get(String vmBackupPolicyGuid) {
            return null;
        }
    }, null, null, null, null, null, (hvm, domain, project, name, present) -> {
        // Arrays.asList is used because project and name arrive as null, and List.of would throw
        // on null elements.
        accessKeyQuery.addAll(Arrays.asList(hvm, domain, project, name, present));
        return List.of();
    }, null);

    @Test
    void listsVmsFromTheExportSettingsAndAccessKeysOfManagerAndDomain() {
        // With no VM list set on the response, listVms returns an empty list rather than null or
        // an exception.
        assertEquals(List.of(), repository.listVms("hvm-1", "ad-1", true));

        InvSyncVmDto vm = new InvSyncVmDto();
        vm.setGuid("vm-1");
        vm.setName("web");
        vm.setUuid("srv-1");
        vms.setVirtualMachines(List.of(vm));
        VmDto dto = repository.listVms("hvm-1", "ad-1", true).get(0);
        // Mapping: the fetched guid becomes the internal id, the name stays the name, and the uuid
        // becomes the external id.
        assertEquals(List.of("vm-1", "web", "srv-1"), List.of(dto.getInternalId(), dto.getName(), dto.getExternalId()));

        repository.listAccessKeysByHvmInternalId("hvm-1", "ad-1");
        // Listing by manager passes manager and domain through, leaves project and name null and
        // asks for present keys only.
        assertEquals(Arrays.asList("hvm-1", "ad-1", null, null, true), accessKeyQuery);
    }
}
