/*
 * A stored hypervisor record; Lombok @Data adds accessors, equals and hashCode over all four
 * fields.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import lombok.Data;

@Data
public class OpenstackHypervisor {
    private String guid;
    private String name;
    private HypervisorManagerType type;
    private boolean useNetcat;

    /**
     * Builds a new NameAndGuid from guid and name on every call.
     */
    public NameAndGuid getNameAndGuid() {
        return new NameAndGuid(guid, name);
    }
}
