package eu.jaldato.vprotect.engine.api.domain;

import lombok.Data;

/**
 * A network of the backed-up VM as it is to be restored: the target network and the port's MAC.
 */
@Data
public class RestoredNetwork {
    private String networkExternalId;
    private String macAddress;
    private String networkMetadata;
    private Subnet subnet;
}
