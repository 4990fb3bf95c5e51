package io.swagger.client.model;

import lombok.Data;

import java.util.List;

/**
 * The VMs of one hypervisor manager and authentication domain whose disks inventory sync fetches.
 */
@Data
public class InvSyncVmForDiskFetchResponseDto {
    private List<InvSyncVmDto> virtualMachines;
}
