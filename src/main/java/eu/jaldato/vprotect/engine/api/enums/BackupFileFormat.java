/*
 * Format of a backup file, as BackupFile.format records it.
 */
package eu.jaldato.vprotect.engine.api.enums;

public enum BackupFileFormat {
    RAW,
    QCOW2,
    EXCLUDED_DISK
}
