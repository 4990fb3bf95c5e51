package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume;

/**
 * One attachment of a Cinder volume, as Cinder reports it: externalId is the attachment's id
 * field, which Cinder fills with the volume id.
 */
public record VolumeAttachmentRecord(String externalId, String serverExternalId, String volumeExternalId, String device) {
}
