/*
 * Copies changed extents of a mapped Ceph device into a staging file and turns file paths into
 * BackupFile records. exportIncremental writes the file, then both public methods go through
 * describe, which marks every result as a disk.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.ceph;

import eu.jaldato.vprotect.engine.api.domain.BackupFile;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import eu.jaldato.vprotect.engine.shared.ceph.CephDiff;
import eu.jaldato.vprotect.engine.shared.stage.LegacyExportStagingPath;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorStorageRepository;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Writes exported Ceph disks into the staging folder and describes them as backup files.
 */
@AllArgsConstructor
public class OpenStackCephOperations {
    /**
     * 1 MiB (1,048,576 bytes) is the size of the reused copy buffer and the cap that keeps each
     * step's length within int range.
     */
    private static final int CHUNK = 1 << 20;
    final OpenstackHypervisorStorageRepository hypervisorStorageRepository;

    /**
     * Copies each extent of the diffs that holds data from the mapped device to the same offset of
     * a staging file named after the image and snapshot of currentSnap ("@" becomes "#").
     */
    public List<BackupFile> exportIncremental(List<CephDiff> diffs, String currentSnap, String devicePath, VirtualMachine vm, Task task) throws IOException {
        // Keeps the text after the last '/', or all of it when there is none, so
        // "pool/vol-1@snap-2" gives "vol-1@snap-2"; every '@' in the resulting path then becomes
        // '#'.
        String name = currentSnap.substring(currentSnap.lastIndexOf('/') + 1);
        String path = StringUtils.replace(new LegacyExportStagingPath(task, vm).filePath(name), "@", "#");
        byte[] buffer = new byte[CHUNK];
        try (RandomAccessFile device = new RandomAccessFile(devicePath, "r");
             RandomAccessFile staging = new RandomAccessFile(path, "rw")) {
            // Truncates any file already at this path, so only this run's extents are in it; its
            // final length is the end of the highest extent written.
            staging.setLength(0);
            for (CephDiff diff : diffs) {
                // Extents that do not exist hold no data and are not copied; if no extent exists,
                // the staging file stays empty with size 0.
                if (!diff.isExists()) {
                    continue;
                }
                long position = diff.getOffset();
                long end = position + diff.getLength();
                while (position < end) {
                    // An extent at offset 0 with length 2,500,000 is copied in steps of 1,048,576,
                    // 1,048,576 and 402,848 bytes.
                    int length = (int) Math.min(CHUNK, end - position);
                    device.seek(position);
                    // readFully throws EOFException if the device ends before the extent does.
                    device.readFully(buffer, 0, length);
                    staging.seek(position);
                    staging.write(buffer, 0, length);
                    position += length;
                }
            }
        }
        return List.of(describe(path, BackupFileFormat.RAW));
    }

    public BackupFile toRawOrMetaFullBackupFile(VirtualMachine vm, String exportDir, String volume, BackupFileFormat format) {
        // Describes the exportDir path with the caller's format.
        return describe(exportDir, format);
    }

    /**
     * The name is the last path component, and the size is File.length, which is 0 when the path
     * does not exist.
     */
    private static BackupFile describe(String path, BackupFileFormat format) {
        File file = new File(path);
        BackupFile backupFile = new BackupFile();
        backupFile.setPath(file.getPath());
        backupFile.setName(file.getName());
        backupFile.setSize(file.length());
        backupFile.setFormat(format);
        backupFile.setDisk(true);
        return backupFile;
    }
}
