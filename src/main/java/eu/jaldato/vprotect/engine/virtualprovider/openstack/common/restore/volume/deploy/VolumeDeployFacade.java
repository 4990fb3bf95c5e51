package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy;

import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.IOFileProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.OpenstackDataTransfer;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAllocatedResourceRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackNodeRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.task.observer.TaskObserver;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportContext;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.infrastructure.VolumeDeploy;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;
import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes one Cinder volume per disk file, taking the file's data from the data transfer. Outside an
 * instant restore it writes that data into the volume through the node; in an instant restore the
 * data stays where it is.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class VolumeDeployFacade implements VolumeDeploy {

    private final OpenstackConnectorProvider connector;
    private final OpenstackDataTransfer dataTransfer;
    private final CommandExecutor commandExecutor;

    public static VolumeDeployFacade of(TaskObserver taskObserver, OpenstackConnectorProvider connector,
                                        OpenstackAllocatedResourceRepository allocatedResourceRepository,
                                        OpenstackNodeRepository nodeRepository, OpenstackDataTransfer dataTransfer,
                                        IOFileProvider fileProvider, ToggleClient toggleClient,
                                        CommandExecutor commandExecutor) {
        return new VolumeDeployFacade(connector, dataTransfer, commandExecutor);
    }

    /**
     * The volumes are recorded in the given context as they are made, so a failure part way still
     * shows the ones already made.
     */
    @Override
    public ImportContext importVolumes(ImportContext context) throws IOException {
        List<ImportedVolume> volumes = new ArrayList<>();
        context.setImportedVolumes(volumes);
        for (ImportFile file : context.getImportFiles()) {
            String sourcePath = dataTransfer.sourcePath(file);
            // Only disks the data transfer holds data for get a volume (an instant restore gives it
            // no excluded disk).
            if (!file.isDisk() || sourcePath == null) {
                continue;
            }
            file.setSourcePath(sourcePath);
            VolumeRecord volume = connector.volume().create(file.getTargetName(), file.getSize(),
                    file.getVolumeTypeId(), file.getZone(), context.getMetadata());
            volumes.add(new ImportedVolume(volume.externalId(),
                    context.isInstantRestore() ? sourcePath : copy(sourcePath, volume.externalId())));
        }
        return context;
    }

    private String copy(String sourcePath, String volumeId) throws IOException {
        String devicePath = connector.volume().attach(volumeId);
        try {
            commandExecutor.exec(List.of("qemu-img", "convert", "-O", "raw", sourcePath, devicePath), true);
        } finally {
            connector.volume().detach(volumeId);
        }
        return devicePath;
    }
}
