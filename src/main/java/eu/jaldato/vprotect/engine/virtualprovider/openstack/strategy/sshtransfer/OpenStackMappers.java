/*
 * Builds VirtualMachine and VirtualMachineDisk records from a libvirt VM description on an
 * OpenStack hypervisor. parseVmDisks groups the VM's disk configs by driver and skips unsupported
 * ones. It creates a disk for each remaining config and passes it to the disk filter's mapTo,
 * which sets its type or drops it. Network disks are built from the config alone. Other disks are
 * probed over SSH for a qcow2 backing chain and their remote size. A disk that cannot be created
 * is left out with a log message instead of failing the whole VM.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.exception.StorageProviderIsNotSetException;
import eu.jaldato.vprotect.engine.remote.ssh.connector.SshConnector;
import eu.jaldato.vprotect.engine.remote.ssh.exception.SshCopyException;
import eu.jaldato.vprotect.engine.remote.ssh.transfer.AbstractSshTransfer;
import eu.jaldato.vprotect.engine.util.NumberUtil;
import eu.jaldato.vprotect.engine.util.QemuUtil;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

final class OpenStackMappers {

    private static final Logger log = LogManager.getLogger(OpenStackMappers.class);

    /**
     * Copies the VM's name and uuid and the hypervisor's name-and-guid and type. The VM's id and
     * disk list are only logged, not stored.
     */
    public static VirtualMachine createVMRecord(OpenstackHypervisor hypervisor, OpenStackLibvirtVM vm) {
        VirtualMachine virtualMachine = new VirtualMachine();
        virtualMachine.setName(vm.getName());
        virtualMachine.setHypervisor(hypervisor.getNameAndGuid());
        virtualMachine.setHvType(hypervisor.getType());
        virtualMachine.setUuid(vm.getUuid());

        log.debug("ID: {}", vm.getId());
        log.debug("NAME: {}", vm.getName());
        log.debug("UUID: {}", vm.getUuid());
        log.debug("DISKS: {}", vm.getDisks());
        return virtualMachine;
    }

    static List<VirtualMachineDisk> parseVmDisks(OpenStackLibvirtVM vm, SshConnector ssh, OpenstackHypervisor hypervisor, OpenStackLibvirtDiskFilter libvirtDiskFilter) {
        ArrayList<VirtualMachineDisk> result = new ArrayList<>();

        // The TreeMap keys are enum values, so iteration follows the driver enum's declaration
        // order. The result list is grouped by driver in that order and keeps input order within
        // each driver.
        Map<OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver, List<OpenStackLibvirtDiskConfig>> driversToDisksMap = OpenStackMappers.mapDriversToDisks(vm.getDisks());

        for (Map.Entry<OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver, List<OpenStackLibvirtDiskConfig>> entry : driversToDisksMap.entrySet()) {
            // mapDriversToDisks creates a key for every driver seen, including UNSUPPORTED, so
            // that key is skipped here.
            if (entry.getKey() == OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver.UNSUPPORTED)
                continue;

            for (OpenStackLibvirtDiskConfig config : entry.getValue()) {
                VirtualMachineDisk vmd;

                // createDisk declares no checked exceptions, so this exception is unchecked. It
                // comes from network disks, and such a disk is skipped with a warning while the
                // other disks continue.
                try {
                    vmd = createDisk(vm, ssh, config, hypervisor);
                } catch (StorageProviderIsNotSetException storageProviderIsNotSetException) {
                    log.warn("Network disk ignored due storage provider is not set");
                    continue;
                }

                // createDisk returns null when it cannot read a local disk. mapTo returns null for
                // a null disk and for configs that are not Cinder, Nova, ephemeral or swap, so both
                // cases end at the null check below.
                vmd = libvirtDiskFilter.mapTo(config, vmd);

                if (vmd == null)
                    continue;

                result.add(vmd);
            }
        }

        return result;
    }


    private static VirtualMachineDisk createDisk(OpenStackLibvirtVM vm, SshConnector ssh, OpenStackLibvirtDiskConfig disk, OpenstackHypervisor hypervisor) {
        if (OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskType.NETWORK.equals(disk.getType())) {
            // network storage
            return createNetworkVirtualMachineDisk(vm, disk);
        } else {
            // all other disk types, read through ssh
            return createVirtualMachineDisk(vm, ssh, disk, hypervisor);
        }
    }

    /**
     * No SSH access and no size lookup happen here. The name comes from the libvirt source name
     * and the uuid is derived from the VM uuid and the config.
     */
    private static VirtualMachineDisk createNetworkVirtualMachineDisk(OpenStackLibvirtVM vm, OpenStackLibvirtDiskConfig diskConfig) throws StorageProviderIsNotSetException {
        VirtualMachineDisk vmDisk = new VirtualMachineDisk();

        String diskName = diskConfig.getSource().getName();

        vmDisk.setName(diskName);
        vmDisk.setUuid(OpenStackLibvirtUtil.createDiskUuid(vm.getUuid(), diskConfig));
        vmDisk.setPresent(true);
        // For target "vda", both the device path and the full device path become "/dev/vda".
        vmDisk.setDevicePath(KVM_DEV_PREFIX + diskConfig.getTarget());
        vmDisk.setFullDevicePath(addDevPrefix(diskConfig.getTarget()));

        return vmDisk;
    }

    private static final String KVM_DEV_PREFIX = "/dev/";

    /**
     * For local disks the name and device path start as the configured file path, while the full
     * device path is "/dev/" plus the target.
     */
    private static VirtualMachineDisk createVirtualMachineDisk(OpenStackLibvirtVM vm, SshConnector ssh, OpenStackLibvirtDiskConfig diskConfig, OpenstackHypervisor hypervisor) {
        VirtualMachineDisk vmDisk = new VirtualMachineDisk();

        vmDisk.setUuid(OpenStackLibvirtUtil.createDiskUuid(vm.getUuid(), diskConfig));
        vmDisk.setPresent(true);
        vmDisk.setName(diskConfig.getPath());
        vmDisk.setDevicePath(diskConfig.getPath());
        vmDisk.setFullDevicePath(addDevPrefix(diskConfig.getTarget()));

        if ((OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskType.FILE.equals(diskConfig.getType())) &&
                (OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver.FILE_QEMU_QCOW2.equals(diskConfig.getDriver()))) {
            // get backing file of qcow2
            List<String> backingChain = QemuUtil.getRemoteQcow2BackingChainIfFileIsPresent(ssh, diskConfig.getPath(),
                    vm.getName(), vm.getUuid());
            // Only the name and device path take the chain entry; the transfer below still reads
            // the size from the configured path.
            if (!backingChain.isEmpty()) {
                // use the last entry of the backing chain as the disk file
                String mainFile = backingChain.get(backingChain.size() - 1);
                vmDisk.setDevicePath(mainFile);
                vmDisk.setName(mainFile);
            }
        }

        // transfer for this disk type, used to read the remote size
        AbstractSshTransfer downloadType = diskConfig.getType()
                .getDownloadType(diskConfig.getPath(), diskConfig.getPath(), hypervisor.isUseNetcat());

        // A disk type with no transfer yields no disk, so parseVmDisks leaves it out.
        if (downloadType == null)
            return null;

        // The connector must be set before getRemoteSize, which reads over SSH.
        downloadType.setSshConnector(ssh);

        Long remoteSize;
        try {
            // A failed size read drops the disk instead of recording it without a size.
            remoteSize = downloadType.getRemoteSize();
            vmDisk.setSize(remoteSize);
        } catch (SshCopyException ex) {
            log.warn("Failed to get file size: {}", ex.getMessage());
            log.trace(ex);
            return null;
        }

        log.debug("VM '{}' (UUID: '{}') -> disk: '{}' ({}), {}", vm.getName(), vm.getUuid(), diskConfig.getPath(),
                diskConfig.getDriver(), NumberUtil.getReadableFileSize(remoteSize));

        return vmDisk;
    }

    private static String addDevPrefix(String devTarget) {
        return KVM_DEV_PREFIX + devTarget;
    }

    /**
     * Throws even when the constructor is reached through reflection, so no instance can exist.
     */
    private OpenStackMappers() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    static List<OpenStackLibvirtDiskConfig> mapToLibvirtDiskConfigs(List<OpenStackLibvirtDisk> disks) {
        // Keeps the input order; a disk with a null config gives a null entry.
        return disks.stream().map(OpenStackLibvirtDisk::getConfig).collect(Collectors.toList());
    }

    /**
     * Creates a key for every driver seen but adds a config only when both its type and its driver
     * are supported. For example, vda with FILE_QEMU_QCOW2 and vdb with an UNSUPPORTED driver give
     * {FILE_QEMU_QCOW2: [vda], UNSUPPORTED: []}, plus a warning for vdb.
     */
    static Map<OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver, List<OpenStackLibvirtDiskConfig>> mapDriversToDisks(
            List<OpenStackLibvirtDiskConfig> diskConfigs) {
        Map<OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver, List<OpenStackLibvirtDiskConfig>> driverToDiskPaths;

        driverToDiskPaths = new TreeMap<>();

        for (OpenStackLibvirtDiskConfig diskConfig : diskConfigs) {
            OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver driver = diskConfig.getDriver();

            // create key for driver, if not present
            driverToDiskPaths.computeIfAbsent(driver, k -> new LinkedList<>());

            if (diskConfig.getType() != OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskType.UNSUPPORTED
                    && driver != OpenStackLibvirtDiskConfig.OpenStackLibvirtDiskDriver.UNSUPPORTED) {
                driverToDiskPaths.get(driver).add(diskConfig);
            } else {
                log.warn("Unsupported driver for: {}", diskConfig.getPath());
            }
        }

        return driverToDiskPaths;
    }

}
