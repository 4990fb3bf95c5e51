package eu.jaldato.vprotect.engine.api.domain;

/**
 * How the hypervisor-side snapshot of an OpenStack VM was taken.
 */
public enum OpenstackSnapshotStrategy {
    GENERIC_VOLUME_GROUP,
    SNAPSHOT_PER_DISK
}
