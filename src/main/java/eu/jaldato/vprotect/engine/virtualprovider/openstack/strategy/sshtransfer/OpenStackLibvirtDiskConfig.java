package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import eu.jaldato.vprotect.engine.remote.ssh.transfer.AbstractSshTransfer;
import eu.jaldato.vprotect.engine.remote.ssh.transfer.BlockDeviceSshTransfer;
import eu.jaldato.vprotect.engine.remote.ssh.transfer.FileSshTransfer;
import lombok.Value;

/**
 * One disk of a libvirt domain: its type and driver, the file or device path (null for a network
 * disk), the target device (e.g. "vda") and, for a network disk, its source.
 */
@Value
public class OpenStackLibvirtDiskConfig {
    OpenStackLibvirtDiskType type;
    OpenStackLibvirtDiskDriver driver;
    String path;
    String target;
    OpenStackLibvirtDiskSource source;

    /**
     * The libvirt driver name and format; the declaration order is the order disks are grouped in.
     */
    public enum OpenStackLibvirtDiskDriver {
        FILE_QEMU_QCOW2,
        FILE_QEMU_RAW,
        UNSUPPORTED
    }

    /**
     * The libvirt disk type.
     */
    public enum OpenStackLibvirtDiskType {
        FILE,
        BLOCK,
        NETWORK,
        UNSUPPORTED;

        /**
         * The transfer that reads a disk of this type from the host, null for types read otherwise.
         * Only the source is kept: the destination and netcat mode serve a copy, which no caller makes.
         */
        public AbstractSshTransfer getDownloadType(String sourcePath, String destinationPath, boolean useNetcat) {
            return switch (this) {
                case FILE -> new FileSshTransfer(sourcePath);
                case BLOCK -> new BlockDeviceSshTransfer(sourcePath);
                default -> null;
            };
        }
    }
}
