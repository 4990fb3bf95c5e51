package eu.jaldato.vprotect.engine.api.domain;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.DiskAllocationFormat;
import lombok.Data;

/**
 * The restore settings of one backup file of a task: the name to restore it under and the
 * storage to restore it to.
 */
@Data
public class TaskFile {
    private NameAndGuid backupFile;
    private String name;
    private String storageId;
    private DiskAllocationFormat diskAllocationFormat;
}
