/*
 * Builds the RbdDeviceConnect value that DeviceConnectorFactory.createRbdConnector maps. The five
 * arguments pass straight into it, in the same order and with no checks.
 */
package eu.jaldato.vprotect.engine.shared.ceph.deviceconnector.model;

import eu.jaldato.vprotect.engine.shared.registry.cmd.LocalCommandExecutor;

import java.io.File;

/**
 * Describes devices that a DeviceConnector can map.
 */
public final class ConnectableDeviceFactory {

    private ConnectableDeviceFactory() {
    }

    public static RbdDeviceConnect createRbdDeviceConnect(String snapshotSpec, String user, File keyring, File config, LocalCommandExecutor commandExecutor) {
        return new RbdDeviceConnect(snapshotSpec, user, keyring, config, commandExecutor);
    }
}
