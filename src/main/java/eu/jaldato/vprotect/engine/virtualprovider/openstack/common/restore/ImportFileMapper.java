package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import eu.jaldato.vprotect.engine.api.domain.BackupFile;
import eu.jaldato.vprotect.engine.api.domain.TaskFile;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorStorageRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;

import java.util.List;

/**
 * Pairs each restored file with the task file of the same backup file and gives one import file
 * per restored file, in order. The volume type is the task file's storage, else the source disk's
 * Cinder volume type, kept only when it is one of the given volume type ids (else Cinder's default).
 */
public class ImportFileMapper implements MapImportFile {

  private final OpenstackVirtualMachineDiskRepository diskRepository;

  public ImportFileMapper(OpenstackVirtualMachineDiskRepository diskRepository,
                          OpenstackHypervisorStorageRepository hypervisorStorageRepository) {
    this.diskRepository = diskRepository;
  }

  @Override
  public List<ImportFile> map(List<RestoredBackupFile> restoredFiles, List<TaskFile> taskFiles, String zoneName,
                              List<String> volumeTypeIds) {
    return restoredFiles.stream()
        .map(restored -> toImportFile(restored.getBackupFile(), taskFiles, zoneName, volumeTypeIds))
        .toList();
  }

  private ImportFile toImportFile(BackupFile backupFile, List<TaskFile> taskFiles, String zoneName,
                                  List<String> volumeTypeIds) {
    TaskFile taskFile = taskFiles.stream()
        .filter(file -> file.getBackupFile().getGuid().equals(backupFile.getGuid()))
        .findFirst().orElse(null);
    OpenstackVirtualMachineDisk disk = backupFile.getVmDisk() == null ? null
        : diskRepository.get(backupFile.getVmDisk().getGuid());
    String volumeType = taskFile != null && taskFile.getStorageId() != null ? taskFile.getStorageId()
        : disk == null ? null : disk.getVolumeType();
    return ImportFile.builder()
        .backupFileGuid(backupFile.getGuid())
        .targetName(taskFile != null && taskFile.getName() != null ? taskFile.getName() : backupFile.getName())
        .size(backupFile.getSize())
        .volumeTypeId(volumeType != null && volumeTypeIds.contains(volumeType) ? volumeType : null)
        .zone(zoneName)
        .sourceDiskGuid(disk == null ? null : disk.getGuid())
        .disk(backupFile.isDisk())
        .image(disk != null && disk.isImage())
        .build();
  }
}
