package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.action.ActionResponse;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;

import java.util.List;
import java.util.Map;

/**
 * Cinder volumes of the authorized project.
 */
public interface VolumeApi {

    /**
     * Returns null when no such volume exists.
     */
    VolumeRecord get(String volumeExternalId);

    List<VolumeRecord> list();

    /**
     * Creates an empty volume big enough for sizeInBytes, rounded up to whole GiB, marked with the
     * given metadata (null or empty for none).
     */
    VolumeRecord create(String name, long sizeInBytes, String volumeTypeExternalId, String zone,
                        Map<String, String> metadata);

    /**
     * Attaches the volume to this node and returns the local path of its block device.
     */
    String attach(String volumeExternalId);

    void detach(String volumeExternalId);

    ActionResponse remove(String volumeExternalId);
}
