package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import eu.jaldato.vprotect.engine.api.domain.TaskFile;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;

import java.util.List;

/**
 * Turns the restored files of a task into import files.
 */
public interface MapImportFile {

  List<ImportFile> map(List<RestoredBackupFile> restoredFiles, List<TaskFile> taskFiles, String zoneName,
                       List<String> volumeTypeIds);
}
