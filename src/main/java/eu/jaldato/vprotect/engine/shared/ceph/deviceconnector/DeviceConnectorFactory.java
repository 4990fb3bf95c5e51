/*
 * Maps an RBD snapshot as a local block device and unmaps it on close. Both steps build their rbd
 * command line the same way and run it through the device's LocalCommandExecutor with failOnError
 * on. connect must run before close, because only connect's output sets the path that close
 * unmaps.
 */
package eu.jaldato.vprotect.engine.shared.ceph.deviceconnector;

import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;
import eu.jaldato.vprotect.engine.shared.ceph.deviceconnector.model.RbdDeviceConnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates DeviceConnectors.
 */
public final class DeviceConnectorFactory {

    private DeviceConnectorFactory() {
    }

    /**
     * Maps the snapshot with `rbd device map` (`rbd map` when addDeviceParamInCommand is off) and
     * unmaps the mapped device on close.
     */
    public static DeviceConnector createRbdConnector(RbdDeviceConnect device, boolean addDeviceParamInCommand) {
        return new DeviceConnector() {
            private String devicePath;

            @Override
            public ExecResult connect() throws IOException {
                ExecResult result = rbd(device, addDeviceParamInCommand, "map", device.getSnapshotSpec());
                // Trailing whitespace such as the final newline is stripped so the path can be
                // passed back to unmap as one argument; the returned result carries this stripped
                // path.
                devicePath = result.getOutput().stripTrailing();
                return new ExecResult(result.getExitCode(), devicePath);
            }

            @Override
            public void close() throws IOException {
                // Nothing is mapped when connect failed.
                if (devicePath != null) {
                    rbd(device, addDeviceParamInCommand, "unmap", devicePath);
                }
            }
        };
    }

    private static ExecResult rbd(RbdDeviceConnect device, boolean addDeviceParam, String action, String target) throws IOException {
        List<String> command = new ArrayList<>(List.of("rbd"));
        if (addDeviceParam) {
            command.add("device");
        }
        // E.g. with the device flag on and action map, the command is: rbd device map <spec> --id
        // <user> -k <keyring path> -c <config path>.
        command.addAll(List.of(action, target, "--id", device.getUser(), "-k", device.getKeyring().getAbsolutePath(),
                "-c", device.getConfig().getAbsolutePath()));
        return device.getCommandExecutor().exec(command, true);
    }
}
