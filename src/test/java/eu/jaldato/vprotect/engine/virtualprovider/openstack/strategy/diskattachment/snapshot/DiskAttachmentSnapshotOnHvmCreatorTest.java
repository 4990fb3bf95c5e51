/*
 * Tests how DiskAttachmentSnapshotOnHvmCreator chooses between one generic volume-group snapshot
 * and one snapshot per volume. snapshot() builds a fresh cloud with server srv-1 on two SSD
 * volumes in zone az-1, the second on a chosen host, and a settings repository that always returns
 * GENERIC_SNAPSHOT. The group-snapshot function records each command it gets and returns
 * "group-1". A VM with a backup policy whose two disks share a host gets the group snapshot;
 * without a policy, or with disks on two hosts, each volume gets its own snapshot, named after the
 * value returned.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.snapshot;

import eu.jaldato.vprotect.engine.api.domain.OpenstackSnapshotStrategy;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.repository.OpenstackExportSettingsRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.exporflow.lagacy.generic.usecase.GenericSnapshotCommand;
import io.swagger.client.model.ExportSettingsResponse;
import io.swagger.client.model.InvSyncVmForDiskFetchResponseDto;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.InMemoryOpenstackCloud;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DiskAttachmentSnapshotOnHvmCreatorTest {

    @TempDir
    Path dir;

    /**
     * Rebuilt on every snapshot() call, so a second call in the same test starts with no
     * snapshots; commands is never cleared.
     */
    private InMemoryOpenstackCloud cloud;
    private final Task task = new Task();
    private final VirtualMachine vm = new VirtualMachine();
    private final List<GenericSnapshotCommand> commands = new ArrayList<>();

    private String snapshot(String secondHost) {
        cloud = new InMemoryOpenstackCloud(dir);
        cloud.addVolumeType("t-ssd", "SSD");
        // The volume's type name "ssd" differs in case from the registered name "SSD", yet the
        // group command still carries the id t-ssd.
        cloud.addVolume(new VolumeRecord("v1", "root", 1, true, null, "ssd", "az-1", "host-a", "p", List.of()));
        cloud.addVolume(new VolumeRecord("v2", "data", 1, false, null, "ssd", "az-1", secondHost, "p", List.of()));
        cloud.addServer("srv-1", "web", "p", List.of("v1", "v2"));
        vm.setUuid("srv-1");
        vm.setProject("p");
        ExportSettingsResponse settings = new ExportSettingsResponse();
        settings.setSnapshotType(ExportSettingsResponse.SnapshotTypeEnum.GENERIC_SNAPSHOT);
        OpenstackExportSettingsRepository repository = new OpenstackExportSettingsRepository() {
            @Override
            public InvSyncVmForDiskFetchResponseDto listByHvmAndAuthDomain(String hvm, String domain) {
                return null;
            }

            @Override
            public ExportSettingsResponse get(String policyGuid) {
                return settings;
            }
        };
        // The cloud is passed for both of the first two collaborators.
        return DiskAttachmentSnapshotOnHvmCreator.of(cloud, cloud, task, command -> {
            commands.add(command);
            return "group-1";
        }, repository).createSnapshotOnHv(vm, OpenstackProject.builder().uuid("p").build());
    }

    /**
     * Per-disk mode means: that strategy on the task, one snapshot per volume in volume order
     * named by the given name, and no group command.
     */
    private void assertPerDisk(String name) {
        assertEquals(OpenstackSnapshotStrategy.SNAPSHOT_PER_DISK, task.getSnapshotStrategy());
        assertEquals(List.of("v1 " + name, "v2 " + name), cloud.snapshots().stream().map(s -> s.volumeId() + " " + s.name()).toList());
        assertEquals(List.of(), commands);
    }

    @Test
    void aGenericPolicyWithAllDisksInTheProjectOnOneHostGetsTheGenericSnapshot() {
        vm.setVmBackupPolicy(new NameAndGuid("policy", "daily"));
        assertEquals("group-1", snapshot("host-a"));
        assertEquals(OpenstackSnapshotStrategy.GENERIC_VOLUME_GROUP, task.getSnapshotStrategy());
        // One command carries both volume ids, the single type id they share and their zone.
        assertEquals(List.of(GenericSnapshotCommand.of(List.of("v1", "v2"), List.of("t-ssd"), "az-1")), commands);
        assertEquals(List.of(), cloud.snapshots());
    }

    @Test
    void aVmWithNoBackupPolicyOrWithDisksOnTwoHostsGetsOneSnapshotPerDisk() {
        // No backup policy is set yet on this first call, because each test gets a new VM.
        assertPerDisk(snapshot("host-a"));
        vm.setVmBackupPolicy(new NameAndGuid("policy", "daily"));
        assertPerDisk(snapshot("host-b"));
    }
}
