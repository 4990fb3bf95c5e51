package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import lombok.Data;

/**
 * A storage of a hypervisor manager. For OpenStack its uuid is the id of the matching Cinder
 * volume type and its name that volume type's name.
 */
@Data
public class OpenstackHypervisorStorage {
    private String guid;
    private String uuid;
    private String name;
    private OpenstackStoragePool storagePool;
}
