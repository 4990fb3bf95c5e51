package eu.jaldato.vprotect.engine.shared.ceph.deviceconnector.model;

import eu.jaldato.vprotect.engine.shared.registry.cmd.LocalCommandExecutor;
import lombok.Value;

import java.io.File;

/**
 * What mapping an RBD snapshot as a local block device needs: its spec, the Ceph credentials and
 * the runner of the rbd commands.
 */
@Value
public class RbdDeviceConnect {
    String snapshotSpec;
    String user;
    File keyring;
    File config;
    LocalCommandExecutor commandExecutor;
}
