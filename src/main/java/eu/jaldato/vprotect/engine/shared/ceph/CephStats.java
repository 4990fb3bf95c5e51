/*
 * Jackson model of the Ceph df report: cluster totals under stats and one entry per pool, with
 * unknown keys ignored at each level.
 */
package eu.jaldato.vprotect.engine.shared.ceph;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import lombok.Data;

import java.util.List;

/**
 * The cluster and pool figures of `ceph df --format json`.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CephStats {
    private Stats stats;
    private List<Pool> pools;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class Stats {
        private long totalBytes;
        private long totalAvailBytes;
        private long totalUsedBytes;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pool {
        private String name;
        private long id;
        private PoolStats stats;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class PoolStats {
        private long stored;
        private long objects;
        private long maxAvail;
    }
}
