/*
 * Hypervisor cluster with guid and name; Lombok @Data generates accessors.
 */
package eu.jaldato.vprotect.engine.api.domain;

import lombok.Data;

@Data
public class HypervisorCluster {
    private String guid;
    private String name;
}
