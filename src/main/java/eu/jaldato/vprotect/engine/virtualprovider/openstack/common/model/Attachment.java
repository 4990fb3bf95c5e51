package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model;

import lombok.Value;

/**
 * A Cinder volume attached to a Nova server.
 */
@Value
public class Attachment {
    String volumeExternalId;
}
