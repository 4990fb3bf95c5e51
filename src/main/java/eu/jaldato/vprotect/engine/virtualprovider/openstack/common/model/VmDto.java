package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import io.swagger.client.model.InvSyncVmDto;
import lombok.Data;

/**
 * A VM known to the engine: internalId is the engine's guid, externalId the server id in Nova.
 */
@Data
public class VmDto {
    private String internalId;
    private String externalId;
    private String name;

    public static VmDto of(InvSyncVmDto vm) {
        VmDto dto = new VmDto();
        dto.setInternalId(vm.getGuid());
        dto.setExternalId(vm.getUuid());
        dto.setName(vm.getName());
        return dto;
    }

    public NameAndGuid getNameAndGuid() {
        return new NameAndGuid(internalId, name);
    }
}
