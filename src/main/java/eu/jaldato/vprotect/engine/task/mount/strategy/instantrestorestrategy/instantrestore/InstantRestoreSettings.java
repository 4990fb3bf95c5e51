package eu.jaldato.vprotect.engine.task.mount.strategy.instantrestorestrategy.instantrestore;

import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;

import java.util.List;

/**
 * One instant restore: the mount and its backup files going in, the restored server and the
 * per-volume paths coming out.
 */
@Data
public class InstantRestoreSettings {
    private String mountId;
    private String path;
    @Getter(AccessLevel.NONE)
    private List<RestoredBackupFile> restoredBackupFiles;
    private String restoredVmUuid;
    private List<InstantRestoreFilePath> filesDestination;

    public List<RestoredBackupFile> fetchRestoredBackupFiles() {
        return restoredBackupFiles;
    }
}
