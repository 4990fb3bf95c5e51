/*
 * Parses a restored network's JSON metadata into its securityGroups list and ignores any other
 * keys. Malformed JSON becomes an IllegalArgumentException that carries the raw text.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.infrastructure.port;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;

import java.util.List;

/**
 * The security groups of a restored network, read from its JSON metadata.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecurityGroupRestoredNetworkMeta {

    /**
     * One shared ObjectMapper, which Jackson allows to read values from many threads once it is
     * configured.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private List<String> securityGroups;

    public static SecurityGroupRestoredNetworkMeta fromJson(String networkMetadata) {
        try {
            return JSON.readValue(networkMetadata, SecurityGroupRestoredNetworkMeta.class);
        } catch (JsonProcessingException e) {
            // Wraps Jackson's checked exception so callers need no throws clause.
            throw new IllegalArgumentException("Invalid network metadata: " + networkMetadata, e);
        }
    }
}
