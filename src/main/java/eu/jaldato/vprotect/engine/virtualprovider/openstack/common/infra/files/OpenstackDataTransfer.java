package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files;

import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportFile;
import lombok.RequiredArgsConstructor;

import java.util.List;

/**
 * The data source of one restore: the restored files it was given.
 */
@RequiredArgsConstructor
public class OpenstackDataTransfer {

    private final List<RestoredBackupFile> restoredFiles;

    /**
     * Where the import file's data lies now, or null when its backup file was not given.
     */
    public String sourcePath(ImportFile file) {
        return restoredFiles.stream()
                .filter(restored -> restored.getBackupFile().getGuid().equals(file.getBackupFileGuid()))
                .map(RestoredBackupFile::getRestorePath)
                .findFirst().orElse(null);
    }
}
