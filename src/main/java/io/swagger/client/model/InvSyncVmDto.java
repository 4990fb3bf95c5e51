package io.swagger.client.model;

import lombok.Data;

/**
 * A VM as inventory sync knows it: the engine's guid and name, and the server id in OpenStack.
 */
@Data
public class InvSyncVmDto {
    private String guid;
    private String name;
    private String uuid;
}
