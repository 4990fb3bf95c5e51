package eu.jaldato.vprotect.engine.task.sync.model;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.VmDto;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.List;

/**
 * A VM found by inventory sync together with its disks.
 */
@Getter
@AllArgsConstructor
public class VirtualMachineSyncWrapper {
    private final VmDto vm;
    private final List<VirtualMachineDisk> diskList;
}
