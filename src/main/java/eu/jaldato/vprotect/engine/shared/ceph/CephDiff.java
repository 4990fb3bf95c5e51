package eu.jaldato.vprotect.engine.shared.ceph;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * One extent of `rbd diff --format json`: a changed byte range, and whether it still holds data.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CephDiff {
    private long offset;
    private long length;
    private boolean exists;
}
