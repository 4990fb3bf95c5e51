/*
 * A stored disk record of a VM, made with its builder; only getters are generated, and toString
 * prints every field.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.VirtualMachineDiskType;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class OpenstackVirtualMachineDisk {
    private String guid;
    private String name;
    private String uuid;
    private long size;
    private boolean present;
    private boolean excludedFromBackup;
    private NameAndGuid virtualMachine;
    private NameAndGuid originalStorage;
    private boolean bootable;
    private String devicePath;
    private String fullDevicePath;
    /**
     * slot and controllerId are boxed, so they stay null when the builder does not set them,
     * unlike the primitive fields, which default to 0 or false.
     */
    private Integer slot;
    private Integer controllerId;
    private boolean image;
    private boolean supported;
    private String volumeSource;
    private String volumeType;
    private VirtualMachineDiskType type;

    /**
     * Returns a new NameAndGuid from guid and name on each call.
     */
    public NameAndGuid getNameAndGuid() {
        return new NameAndGuid(guid, name);
    }
}
