/*
 * Builds, for a restore task, the OpenstackDataTransfer that finds each import file's data
 * location among the given restored files.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;

import java.util.List;

/**
 * Makes the data transfer of one restore.
 */
public interface OpenstackDataTransferFactory {

    OpenstackDataTransfer forRestore(List<RestoredBackupFile> restoredFiles, Task task);
}
