package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import lombok.Data;

/**
 * A VM as the engine stores it; uuid is the server id in Nova, present tells whether it still
 * exists there.
 */
@Data
public class OpenstackVirtualMachine {
    private String guid;
    private String uuid;
    private boolean present;
}
