package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model;

import lombok.Value;

import java.util.List;

/**
 * A Nova server as the inventory sync reads it: its id, the Glance image it was booted from (null
 * when booted from a volume) and its volume attachments.
 */
@Value
public class OsVirtualMachine {
    String externalId;
    String imageExternalId;
    List<Attachment> attachments;
}
