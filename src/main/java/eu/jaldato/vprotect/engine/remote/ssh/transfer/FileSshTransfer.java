/*
 * Reads a remote file's size with stat: -L follows a symlink to its target, and %s prints the size
 * in bytes for getRemoteSize.
 */
package eu.jaldato.vprotect.engine.remote.ssh.transfer;

import eu.jaldato.vprotect.engine.remote.ssh.connector.SshConnector;

/**
 * Transfer of a regular file.
 */
public class FileSshTransfer extends AbstractSshTransfer {

    public FileSshTransfer(String sourcePath) {
        super(sourcePath);
    }

    @Override
    protected String sizeCommand() {
        return "stat -L -c %s " + SshConnector.quote(sourcePath);
    }
}
