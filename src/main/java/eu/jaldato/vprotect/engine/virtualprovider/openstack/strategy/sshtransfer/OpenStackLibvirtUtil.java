package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Helpers over libvirt disk configs.
 */
final class OpenStackLibvirtUtil {

    static final String UUID_REGEX = "\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}";

    private OpenStackLibvirtUtil() {
    }

    /**
     * A stable uuid for the disk, the same for one VM and one disk location on every read.
     */
    static String createDiskUuid(String vmUuid, OpenStackLibvirtDiskConfig config) {
        return UUID.nameUUIDFromBytes((vmUuid + "/" + location(config)).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The file or device path, or the source name of a network disk.
     */
    static String location(OpenStackLibvirtDiskConfig config) {
        return config.getPath() != null ? config.getPath() : config.getSource().getName();
    }

    /**
     * Whether the disk is the named file of a Nova instance: "<instance uuid>/<name>" on local
     * storage or "<instance uuid>_<name>" in a Ceph pool.
     */
    static boolean isInstanceFile(OpenStackLibvirtDiskConfig config, String nameRegex) {
        return location(config).matches("(.*/)?" + UUID_REGEX + "[/_]" + nameRegex);
    }
}
