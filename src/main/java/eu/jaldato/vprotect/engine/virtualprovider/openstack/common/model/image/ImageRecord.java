package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.image;

/**
 * A Glance image; size is in bytes.
 */
public record ImageRecord(String externalId, String name, long size) {
}
