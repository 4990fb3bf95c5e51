package eu.jaldato.vprotect.engine.api.domain;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import lombok.Data;

/**
 * One file of a backup: a disk image or another file of the VM, and the disk it belongs to.
 */
@Data
public class BackupFile {
    private String guid;
    private String name;
    private String path;
    private long size;
    private BackupFileFormat format;
    private boolean disk;
    private NameAndGuid vmDisk;
}
