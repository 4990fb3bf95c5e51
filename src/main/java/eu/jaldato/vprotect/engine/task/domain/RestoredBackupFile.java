package eu.jaldato.vprotect.engine.task.domain;

import eu.jaldato.vprotect.engine.api.domain.BackupFile;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A backup file as restored on this node: restorePath is where its data now lies.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RestoredBackupFile {
    private BackupFile backupFile;
    private String restorePath;
}
