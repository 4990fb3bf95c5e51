package eu.jaldato.vprotect.engine.api.dto;

import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Reference to a protected entity together with the platform type it was backed up from.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class NameGuidAndType extends NameAndGuid {
    private HypervisorManagerType type;

    public NameGuidAndType(String guid, String name, HypervisorManagerType type) {
        super(guid, name);
        this.type = type;
    }
}
