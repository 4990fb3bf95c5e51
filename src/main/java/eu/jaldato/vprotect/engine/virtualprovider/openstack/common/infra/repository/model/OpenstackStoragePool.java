/*
 * Holds only a pool name; Lombok @Data adds accessors, equals and hashCode.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import lombok.Data;

@Data
public class OpenstackStoragePool {
    private String name;
}
