package eu.jaldato.vprotect.engine.api.domain;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import lombok.Data;

import java.util.List;

/**
 * A project (tenant) of a hypervisor manager. The uuid is the project's id on the platform.
 */
@Data
public class Project {
    private String guid;
    private String uuid;
    private String name;
    private boolean active;
    private boolean present;
    private List<NameAndGuid> accessKeys;
    private NameAndGuid hvManager;
    private NameAndGuid quota;
    private NameAndGuid sourceAuthenticationDomain;
}
