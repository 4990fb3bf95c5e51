package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume;

import java.util.List;
import java.util.Objects;

/**
 * A Cinder volume. size is in GiB, volumeType is the type's name, tenantId the owning project and
 * host the storage backend host.
 */
public record VolumeRecord(String externalId, String name, Integer size, boolean bootable, String imageRef,
                           String volumeType, String zone, String host, String tenantId,
                           List<VolumeAttachmentRecord> attachments) {

    public boolean belongsToTenant(String tenantId) {
        return Objects.equals(this.tenantId, tenantId);
    }

    public boolean belongsToHost(String host) {
        return Objects.equals(this.host, host);
    }
}
