package io.swagger.client.model;

import lombok.Data;

/**
 * Export settings of a VM backup policy, as the management server's API returns them.
 */
@Data
public class ExportSettingsResponse {

    public enum SnapshotTypeEnum {
        GENERIC_SNAPSHOT
    }

    private SnapshotTypeEnum snapshotType;
}
