package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instant;

import java.util.Map;

/**
 * Helpers of the instant restore.
 */
public final class InstantRestoreSupport {

    private static final String MOUNT_ID_KEY = "instant_restore_mount_id";

    private InstantRestoreSupport() {
    }

    /**
     * The metadata that marks the servers and volumes made for the given instant-restore mount.
     */
    public static Map<String, String> getMetadata(String mountId) {
        return Map.of(MOUNT_ID_KEY, mountId);
    }
}
