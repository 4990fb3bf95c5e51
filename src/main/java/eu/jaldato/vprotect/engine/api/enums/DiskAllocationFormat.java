/*
 * Allocation format a restored disk gets, set per TaskFile.
 */
package eu.jaldato.vprotect.engine.api.enums;

public enum DiskAllocationFormat {
    SPARSE
}
