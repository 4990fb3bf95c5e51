/*
 * Tests build one fixture per directory, change its public task, files or MAC before starting a
 * restore, and then read the cloud, the volume files and diskLookups. The constructor writes every
 * file's content under the given directory and keeps the cloud's state in its "cloud"
 * subdirectory, so fixtures that share a directory would overwrite each other's files. The
 * repositories are lambdas or anonymous classes with fixed answers, so every restore sees the same
 * project, cluster and disk data.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import eu.jaldato.vprotect.engine.api.domain.BackupFile;
import eu.jaldato.vprotect.engine.api.domain.RestoredNetwork;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.TaskFile;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.dto.NameGuidAndType;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDisk;
import standin.InMemoryOpenstackCloud;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Setup shared by the restore tests: a cloud with project "p-uuid" and two volume types, a task
 * restoring VM "web" (disk0 to the "fast" type, disk1 as backed up, one network) and its restored
 * files (two disks and a config file), and the repositories the restore reads.
 */
public class RestoreFixture {

  public final InMemoryOpenstackCloud cloud;
  public final Task task = new Task();
  public final List<RestoredBackupFile> files = new ArrayList<>();
  /**
   * Counts calls to the disk repository; tests assert 0 to show that a failure came before any
   * disk lookup.
   */
  public int diskLookups;
  /**
   * Every lookup returns a disk with the requested guid and volume type t-gone, which the cloud
   * never registers, so a disk with no task file ends up with no volume type.
   */
  public final OpenstackVirtualMachineDiskRepository disks = guid -> {
    diskLookups++;
    return OpenstackVirtualMachineDisk.builder().guid(guid).volumeType("t-gone").build();
  };
  /**
   * Only cluster uuid c-uuid resolves, to zone nova-az; any other uuid gives null, which is how
   * the "nowhere" cases fail. list always returns null.
   */
  public final OpenstackHypervisorClusterRepository clusters = new OpenstackHypervisorClusterRepository() {
    public List<OpenstackHypervisorCluster> list(String hvm) {
      return null;
    }

    public OpenstackHypervisorCluster getByUuid(String uuid) {
      return "c-uuid".equals(uuid) ? new OpenstackHypervisorCluster("c-guid", "nova-az") : null;
    }
  };
  /**
   * get returns a project with uuid p-uuid for any guid; the lookup and listing methods all return
   * null.
   */
  public final OpenstackProjectRepository projects = new OpenstackProjectRepository() {
    public OpenstackProject get(String guid) {
      return OpenstackProject.builder().guid(guid).uuid("p-uuid").name("prj").build();
    }

    public NameAndGuid getGuidByUuid(String hvm, String uuid) {
      return null;
    }

    public List<OpenstackProject> list() {
      return null;
    }

    public List<OpenstackProject> listByHypervisorManager(String hvm) {
      return null;
    }

    public List<OpenstackProject> list(String hvm, String uuid, String quota, String authenticationDomain) {
      return null;
    }
  };
  private final Path dir;

  public RestoreFixture(Path dir) throws IOException {
    this.dir = dir;
    // createDirectories also creates dir itself, which matters because tests pass subdirectories
    // such as dir.resolve("case0") that don't exist yet, and file() later writes into dir.
    cloud = new InMemoryOpenstackCloud(Files.createDirectories(dir.resolve("cloud")));
    cloud.addProject("p-uuid", "secret");
    cloud.addVolumeType("t-fast", "fast");
    cloud.addVolumeType("t-nfs", "nfs");
    task.setGuid("task");
    // The project repository maps this internal id to uuid p-uuid, the project registered in the
    // cloud above.
    task.setRestoreProjectInternalId("p-guid");
    task.setRestoreClusterId("c-uuid");
    task.setNfsStorageId("t-nfs");
    task.setProtectedEntity(new NameGuidAndType("vm-guid", "web", HypervisorManagerType.OPENSTACK));
    RestoredNetwork network = new RestoredNetwork();
    network.setNetworkExternalId("net-1");
    // A valid six-octet MAC; tests cut it to five octets to make the instance deploy fail.
    network.setMacAddress("fa:16:3e:00:00:01");
    task.getRestoreNetworks().add(network);
    // Only disk0 gets a task file; it renames the restored volume to restored-disk0 and sets
    // storage t-fast, so disk1 falls back to its backup file's values.
    TaskFile taskFile = new TaskFile();
    taskFile.setBackupFile(new NameAndGuid("bf-disk0", "disk0"));
    taskFile.setName("restored-disk0");
    taskFile.setStorageId("t-fast");
    task.getTaskFiles().add(taskFile);
    files.add(file("disk0", true, "data of disk 0"));
    files.add(file("disk1", true, "data of disk 1"));
    // A non-disk file without a VM disk, which the restore doesn't turn into a volume.
    files.add(file("vm.json", false, "{}"));
  }

  /**
   * Builds a backup file with guid "bf-" + name and RAW format, writes the content to dir/name and
   * pairs the two; it is public so tests can add files such as an excluded disk2.
   */
  public RestoredBackupFile file(String name, boolean disk, String content) throws IOException {
    BackupFile backupFile = new BackupFile();
    backupFile.setGuid("bf-" + name);
    backupFile.setName(name);
    // content.length() counts characters, which equals the byte count here because every content
    // is ASCII; empty content gives size 0.
    backupFile.setSize(content.length());
    backupFile.setFormat(BackupFileFormat.RAW);
    backupFile.setDisk(disk);
    backupFile.setVmDisk(disk ? new NameAndGuid("vmdisk-" + name, name) : null);
    return new RestoredBackupFile(backupFile, Files.writeString(dir.resolve(name), content).toString());
  }
}
