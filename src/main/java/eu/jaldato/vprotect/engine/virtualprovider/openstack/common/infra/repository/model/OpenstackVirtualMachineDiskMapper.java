/*
 * Converts disks between the OpenStack-specific model and the common VirtualMachineDisk in both
 * directions, property by property. toCommon fills a new common disk through setters, while
 * fromCommon goes through the OpenStack type's builder, and both return null for null input. The
 * two methods copy the same eighteen properties, so a property added to either type needs a line
 * in each method or it is dropped on conversion.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;

public final class OpenstackVirtualMachineDiskMapper {

  /**
   * Private constructor, so the class is used only through its static methods.
   */
  private OpenstackVirtualMachineDiskMapper() {}

  /**
   * A null disk yields null rather than an empty common disk, so callers must check the result.
   */
  public static VirtualMachineDisk toCommon(OpenstackVirtualMachineDisk disk) {
    if (disk == null) {
      return null;
    }

    final VirtualMachineDisk mapped = new VirtualMachineDisk();
    mapped.setGuid(disk.getGuid());
    mapped.setName(disk.getName());
    mapped.setUuid(disk.getUuid());
    mapped.setSize(disk.getSize());
    mapped.setPresent(disk.isPresent());
    mapped.setExcludedFromBackup(disk.isExcludedFromBackup());
    mapped.setVirtualMachine(disk.getVirtualMachine());
    mapped.setOriginalStorage(disk.getOriginalStorage());
    mapped.setBootable(disk.isBootable());
    mapped.setDevicePath(disk.getDevicePath());
    mapped.setFullDevicePath(disk.getFullDevicePath());
    mapped.setSlot(disk.getSlot());
    mapped.setControllerId(disk.getControllerId());
    mapped.setImage(disk.isImage());
    mapped.setSupported(disk.isSupported());
    mapped.setVolumeSource(disk.getVolumeSource());
    mapped.setVolumeType(disk.getVolumeType());
    mapped.setType(disk.getType());
    return mapped;
  }

  public static OpenstackVirtualMachineDisk fromCommon(VirtualMachineDisk disk) {
    if (disk == null) {
      return null;
    }
    return OpenstackVirtualMachineDisk.builder()
        .guid(disk.getGuid())
        .name(disk.getName())
        .uuid(disk.getUuid())
        .size(disk.getSize())
        .present(disk.isPresent())
        .excludedFromBackup(disk.isExcludedFromBackup())
        .virtualMachine(disk.getVirtualMachine())
        .originalStorage(disk.getOriginalStorage())
        .bootable(disk.isBootable())
        .devicePath(disk.getDevicePath())
        .fullDevicePath(disk.getFullDevicePath())
        .slot(disk.getSlot())
        .controllerId(disk.getControllerId())
        .image(disk.isImage())
        .supported(disk.isSupported())
        .volumeSource(disk.getVolumeSource())
        .volumeType(disk.getVolumeType())
        .type(disk.getType())
        .build();
  }
}
