/*
 * Kind of storage provider, as StorageProvider.type records it.
 */
package eu.jaldato.vprotect.engine.api.enums;

public enum StorageProviderType {
    CEPH
}
