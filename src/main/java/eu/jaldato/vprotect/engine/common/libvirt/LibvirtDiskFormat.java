package eu.jaldato.vprotect.engine.common.libvirt;

/**
 * Disk image formats as libvirt names them.
 */
public enum LibvirtDiskFormat {
    QCOW2
}
