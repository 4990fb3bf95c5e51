package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import lombok.Value;

/**
 * The instance made by a restore.
 */
@Value
public class ImportedInstance {
  ImportedServer server;
}
