package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.exporflow.lagacy.generic.usecase;

import java.util.List;

/**
 * What a generic snapshot covers: the volumes, their volume type ids and the availability zone.
 */
public record GenericSnapshotCommand(List<String> diskExternalIds, List<String> volumeTypeExternalIds, String zone) {

    public static GenericSnapshotCommand of(List<String> diskExternalIds, List<String> volumeTypeExternalIds, String zone) {
        return new GenericSnapshotCommand(diskExternalIds, volumeTypeExternalIds, zone);
    }
}
