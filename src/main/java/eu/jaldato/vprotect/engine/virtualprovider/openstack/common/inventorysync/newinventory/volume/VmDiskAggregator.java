/*
 * Builds the disk list of one inventory VM for sync from preloaded OpenStack data: Cinder volumes
 * attached to the matching server, images those volumes were created from, and the image
 * referenced by the server itself. Volumes and images missing from the preloaded lists are fetched
 * through the connector, whose session is refreshed before the first such remote call. Disks are
 * keyed by uuid, and the server's own image is added only when its uuid is new. The refreshSession
 * flag is the only mutable state, so one instance refreshes the session at most once and never
 * resets it between VMs.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.newinventory.volume;

import com.google.common.collect.ImmutableMap;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.VirtualMachineDiskType;
import eu.jaldato.vprotect.engine.task.sync.model.VirtualMachineSyncWrapper;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.Attachment;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.OsVirtualMachine;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.VmDto;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.image.ImageRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeAttachmentRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volumetype.VolumeTypeRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class VmDiskAggregator {
  private static final Logger log = LogManager.getLogger(VmDiskAggregator.class);
  private final OpenstackConnectorProvider openstackConnector;
  /**
   * When false, every Glance disk is reported unsupported whatever the Glance disk type allows;
   * when true, the type's own isSupported value is used.
   */
  private final boolean isOpenstackDownloadImageFromGlance;
  // The connector session is refreshed at most once per aggregator instance.
  private boolean refreshSession = false;

  VmDiskAggregator(
      OpenstackConnectorProvider openstackConnector, boolean isOpenstackDownloadImageFromGlance) {
    this.openstackConnector = openstackConnector;
    this.isOpenstackDownloadImageFromGlance = isOpenstackDownloadImageFromGlance;
  }

  public VirtualMachineSyncWrapper toVmSyncWrapper(
      VmDto vm,
      List<OsVirtualMachine> openstackVms,
      List<VolumeTypeRecord> volumeTypes,
      List<OpenstackHypervisorStorage> hypervisorStorages,
      List<VolumeRecord> volumes,
      List<ImageRecord> images) {

    // Matches the inventory VM to an OpenStack server by external id and takes the first hit; with
    // no match the server is null, so the VM gets neither attached volumes nor a server image.
    Optional<OsVirtualMachine> server =
        openstackVms.stream()
            .filter(osVm -> osVm.getExternalId().equals(vm.getExternalId()))
            .findFirst();
    Map<String, VirtualMachineDisk> uuidDiskToDiskMap =
        toUuidAndDisk(vm, server.orElse(null), volumeTypes, hypervisorStorages, volumes, images);
    List<VirtualMachineDisk> disks = new ArrayList<>(uuidDiskToDiskMap.values());
    return new VirtualMachineSyncWrapper(vm, disks);
  }

  public Map<String, VirtualMachineDisk> toUuidAndDisk(
      VmDto vmdto,
      OsVirtualMachine server,
      List<VolumeTypeRecord> volumeTypes,
      List<OpenstackHypervisorStorage> hypervisorStorages,
      List<VolumeRecord> volumes,
      List<ImageRecord> imagesList) {
    // Resolves each attached volume id, first against the preloaded list and otherwise through
    // Cinder; ids that resolve to nothing are dropped, so vmVolumes can be shorter than the
    // attachment list.
    List<VolumeRecord> vmVolumes =
        Optional.ofNullable(server)
            .map(
                osVm ->
                    osVm.getAttachments().stream()
                        .map(Attachment::getVolumeExternalId)
                        .toList())
            .orElse(Collections.emptyList())
            .stream()
            .map(volumeExternalId -> fetchVolumeFromCinder(volumeExternalId, volumes))
            .filter(Objects::nonNull)
            .toList();
    // Guava's ImmutableMap builder rejects duplicate keys at build time, so a volume uuid that
    // also appears as an image uuid makes this throw IllegalArgumentException.
    return ImmutableMap.<String, VirtualMachineDisk>builder()
        .putAll(fetchCinderVolumes(vmdto, volumeTypes, hypervisorStorages, vmVolumes))
        .putAll(fetchImages(server, vmdto, vmVolumes, imagesList))
        .build();
  }

  private Map<String, VirtualMachineDisk> fetchCinderVolumes(
      VmDto vmdto,
      List<VolumeTypeRecord> volumeTypes,
      List<OpenstackHypervisorStorage> hypervisorStorages,
      List<VolumeRecord> vmVolumes) {
    // distinct drops records that are equal by equals, such as one volume attached twice; two
    // unequal records with the same uuid still make Collectors.toMap throw IllegalStateException.
    return vmVolumes.stream()
        .distinct()
        .map(volume -> cinderToVirtualMachineDisk(volume, vmdto, volumeTypes, hypervisorStorages))
        .collect(Collectors.toMap(VirtualMachineDisk::getUuid, Function.identity()));
  }

  private Map<String, VirtualMachineDisk> fetchImagesFromVolume(
      VmDto vmDto, List<VolumeRecord> vmVolumes, List<ImageRecord> imagesList) {
    // Created per call, so image de-duplication covers only this VM's volumes; it maps each image
    // ref to the first volume that produced a disk for it.
    HashMap<String, VolumeRecord> fetchedImagesSet = new HashMap<>();
    return vmVolumes.stream()
        .map(volume -> getImagesFromVolumes(volume, vmDto, imagesList, fetchedImagesSet))
        .filter(Objects::nonNull)
        .collect(Collectors.toMap(VirtualMachineDisk::getUuid, Function.identity()));
  }

  private Map<String, VirtualMachineDisk> fetchImages(
      OsVirtualMachine server, VmDto vmDto, List<VolumeRecord> vmVolumes, List<ImageRecord> imagesList) {
    // Volume images go in first, and the server's image is added only if its uuid is absent.
    // Example: a server referencing image X, whose volume was also created from X, yields one X
    // disk, built on the volume path.
    Map<String, VirtualMachineDisk> images =
        new HashMap<>(fetchImagesFromVolume(vmDto, vmVolumes, imagesList));
    fetchImageFromInstance(server, vmDto)
        .ifPresent(image -> images.putIfAbsent(image.getUuid(), image));
    return images;
  }

  /**
   * Scans the preloaded list linearly by external id; only on a miss does it refresh the session
   * and ask Cinder, returning null when Cinder has no such volume.
   */
  private VolumeRecord fetchVolumeFromCinder(String diskExternalId, List<VolumeRecord> volumes) {
    Optional<VolumeRecord> remoteDiskFromList =
        volumes.stream().filter(volume -> volume.externalId().equals(diskExternalId)).findFirst();
    if (remoteDiskFromList.isPresent()) {
      return remoteDiskFromList.get();
    }

    log.debug("Compute disk ({}) not found in volume list", diskExternalId);

    refreshSession();
    VolumeRecord remoteDisk = openstackConnector.volume().get(diskExternalId);
    if (remoteDisk == null) {
      log.warn("Compute disk ({}) not found in Cinder Storage", diskExternalId);
      return null;
    }
    log.debug("Compute disk ({}) found in Cinder Storage", diskExternalId);
    return remoteDisk;
  }

  private void refreshSession() {
    // The flag is set only after refreshSession returns, so a refresh that throws leaves it false,
    // and the next remote lookup tries again.
    if (!refreshSession) {
      openstackConnector.refreshSession();
      refreshSession = true;
    }
  }

  private VirtualMachineDisk getImagesFromVolumes(
      VolumeRecord volume,
      VmDto vmDto,
      List<ImageRecord> imagesList,
      Map<String, VolumeRecord> fetchedImagesSet) {
    // A volume with a blank imageRef contributes no image disk.
    if (StringUtils.isBlank(volume.imageRef())) {
      return null;
    }

    Optional<ImageRecord> optionalImage =
        imagesList.stream()
            .filter(imageRecord -> imageRecord.externalId().equals(volume.imageRef()))
            .findFirst();

    // A ref already recorded for an earlier volume is skipped so a shared image appears once; the
    // list search above still runs in this case.
    if (fetchedImagesSet.containsKey(volume.imageRef())) {
      log.info(
          "Image ({}) for volume {} already fetched for volume {}. This image is attached for both of the volumes",
          volume.imageRef(),
          volume.externalId(),
          fetchedImagesSet.get(volume.imageRef()).externalId());
      return null;
    }

    if (optionalImage.isPresent()) {
      final VirtualMachineDisk glanceVmDisk = glanceToVirtualMachineDisk(optionalImage.get(), vmDto);
      // Refs are recorded here and below only once an image is resolved, so if one volume's image
      // cannot be found, a later volume with the same ref gets another try.
      fetchedImagesSet.put(volume.imageRef(), volume);
      return glanceVmDisk;
    }

    log.debug("Image ({}) not found in image list", volume.imageRef());
    refreshSession();
    ImageRecord image = openstackConnector.image().get(volume.imageRef());
    if (image == null) {
      log.warn("Image ({}) not found in Glance Storage for volume {}", volume.imageRef(), volume.externalId());
      return null;
    }

    log.debug("Image ({}) found in Glance Storage", volume.imageRef());
    fetchedImagesSet.put(volume.imageRef(), volume);
    return glanceToVirtualMachineDisk(image, vmDto);
  }

  /**
   * Builds a Glance disk with fixed values: present, bootable, an image, device path /dev/vda.
   * Size, uuid and name come from the image record, and original storage and volume type are not
   * set here.
   */
  public VirtualMachineDisk glanceToVirtualMachineDisk(ImageRecord imageRecord, VmDto vmDto) {
    VirtualMachineDisk vmDisk = new VirtualMachineDisk();
    vmDisk.setVirtualMachine(vmDto.getNameAndGuid());
    vmDisk.setSize(imageRecord.size());
    vmDisk.setPresent(true);
    vmDisk.setUuid(imageRecord.externalId());
    vmDisk.setName(imageRecord.name());
    vmDisk.setBootable(true);
    vmDisk.setDevicePath("/dev/vda");
    vmDisk.setFullDevicePath("/dev/vda");
    vmDisk.setImage(true);
    vmDisk.setType(VirtualMachineDiskType.OPENSTACK_GLANCE);
    if (isOpenstackDownloadImageFromGlance) {
      vmDisk.setSupported(VirtualMachineDiskType.OPENSTACK_GLANCE.isSupported());
    } else {
      vmDisk.setSupported(false);
    }
    return vmDisk;
  }

  private Optional<VirtualMachineDisk> fetchImageFromInstance(OsVirtualMachine osVirtualMachine, VmDto vmDto) {
    // Runs before the null checks, so the first call on an instance refreshes the session even
    // when there is no server or it has no image id.
    refreshSession();
    // Each map step yields empty on null, so a missing server, a null image id, or an image the
    // connector cannot find all give an empty Optional.
    return Optional.ofNullable(osVirtualMachine)
            .map(OsVirtualMachine::getImageExternalId)
            .map(id -> openstackConnector.image().get(id))
            .map(image -> glanceToVirtualMachineDisk(image, vmDto));
  }

  /**
   * Cinder volume sizes are whole gibibytes and are converted to bytes. The long constant keeps the
   * product out of int overflow: 10 gives 10 * 1024^3 = 10737418240.
   */
  private VirtualMachineDisk cinderToVirtualMachineDisk(
      VolumeRecord disk,
      VmDto vmdto,
      List<VolumeTypeRecord> volumeTypes,
      List<OpenstackHypervisorStorage> hypervisorStorages) {
    String volumeType = getVolumeType(disk, volumeTypes);
    log.debug("Volume: {}", disk);
    VirtualMachineDisk vmDisk = new VirtualMachineDisk();
    vmDisk.setVirtualMachine(new NameAndGuid(vmdto.getInternalId(), vmdto.getName()));
    vmDisk.setSize(disk.size().intValue() * FileUtils.ONE_GB);
    vmDisk.setPresent(true);
    vmDisk.setUuid(disk.externalId());
    // A volume with a blank name takes its external id as its name.
    vmDisk.setName(StringUtils.isBlank(disk.name()) ? disk.externalId() : disk.name());
    vmDisk.setBootable(disk.bootable());
    vmDisk.setOriginalStorage(getOriginalStorage(hypervisorStorages, volumeType));
    // An empty string, not null, is stored when no attachment matches.
    String devicePath = findAttachment(disk.attachments(), vmdto.getExternalId());
    vmDisk.setDevicePath(devicePath);
    vmDisk.setFullDevicePath(devicePath);
    vmDisk.setImage(false);
    vmDisk.setVolumeSource(disk.imageRef());
    vmDisk.setVolumeType(volumeType);
    return setTypeAndSupport(vmDisk);
  }

  /**
   * Matches each hypervisor storage uuid against the resolved volume type, which is the type
   * record's external id, or the raw type name when no record matched.
   */
  private NameAndGuid getOriginalStorage(
      List<OpenstackHypervisorStorage> hypervisorStorages, String volumeType) {
    Optional<OpenstackHypervisorStorage> storage =
        hypervisorStorages.stream()
            .filter(hs -> hs.getUuid().equals(volumeType))
            .findFirst();

    if (storage.isEmpty()) {
      log.warn("Storage for volume type '{}' not found in HypervisorStorages", volumeType);
      return null;
    }
    return new NameAndGuid(storage.get().getGuid(), storage.get().getName());
  }

  /**
   * Every Cinder disk gets the OPENSTACK_CINDER type and that type's own supported flag; unlike
   * Glance disks, no setting overrides it.
   */
  private VirtualMachineDisk setTypeAndSupport(VirtualMachineDisk disk) {
    disk.setType(VirtualMachineDiskType.OPENSTACK_CINDER);
    disk.setSupported(VirtualMachineDiskType.OPENSTACK_CINDER.isSupported());
    return disk;
  }

  private String findAttachment(List<VolumeAttachmentRecord> volumeAttachments, String vmUuid) {
    // Takes the first attachment whose externalId equals the VM external id, or whose
    // volumeExternalId equals its own externalId, and returns its device.
    return volumeAttachments.stream()
        .filter(
            remote ->
                (vmUuid.equals(remote.externalId())
                    || remote.volumeExternalId().equals(remote.externalId())))
        .findFirst()
        .map(VolumeAttachmentRecord::device)
        .orElse("");
  }

  /**
   * Translates the volume's type name into the matching type record's external id. Example: type
   * "ssd", with a record named "ssd" and external id "t-1", gives "t-1"; a name with no record,
   * such as "fast", is returned unchanged.
   */
  private String getVolumeType(VolumeRecord disk, List<VolumeTypeRecord> volumeTypes) {
    return volumeTypes.stream()
        .filter(vt -> vt.name().equals(disk.volumeType()))
        .map(VolumeTypeRecord::externalId)
        .findAny()
        .orElse(disk.volumeType());
  }
}
