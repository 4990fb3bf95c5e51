package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import lombok.Value;

/**
 * A server made by a restore; externalId is its Nova id.
 */
@Value
public class ImportedServer {
  String externalId;
}
