/*
 * Reads a remote block device's size in bytes with blockdev --getsize64 on the quoted path, for
 * the parent's getRemoteSize to check and parse.
 */
package eu.jaldato.vprotect.engine.remote.ssh.transfer;

import eu.jaldato.vprotect.engine.remote.ssh.connector.SshConnector;

/**
 * Transfer of a block device.
 */
public class BlockDeviceSshTransfer extends AbstractSshTransfer {

    public BlockDeviceSshTransfer(String sourcePath) {
        super(sourcePath);
    }

    @Override
    protected String sizeCommand() {
        return "blockdev --getsize64 " + SshConnector.quote(sourcePath);
    }
}
