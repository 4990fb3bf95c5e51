/*
 * Jackson model of one entry of the RBD snapshot listing; unknown keys are skipped.
 */
package eu.jaldato.vprotect.engine.shared.ceph;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * One entry of `rbd snap ls --format json`.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CephSnapshot {
    private long id;
    private String name;
    private long size;
    /**
     * The JSON key protected is a Java keyword, so it is mapped onto protectedSnapshot.
     */
    @JsonProperty("protected")
    private boolean protectedSnapshot;
    private String timestamp;
}
