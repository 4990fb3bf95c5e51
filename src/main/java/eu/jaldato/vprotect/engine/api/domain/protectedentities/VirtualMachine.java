package eu.jaldato.vprotect.engine.api.domain.protectedentities;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A VM. The uuid is its id on the platform; project is the platform id of its project; present
 * tells whether it still exists there.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VirtualMachine extends ProtectedEntity {
    private String uuid;
    private String project;
    private NameAndGuid hypervisor;
    private HypervisorManagerType hvType;
    private NameAndGuid vmBackupPolicy;
    private boolean present;
}
