package eu.jaldato.vprotect.engine.remote.ssh.transfer;

import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;
import eu.jaldato.vprotect.engine.remote.ssh.connector.SshConnector;
import eu.jaldato.vprotect.engine.remote.ssh.exception.SshCopyException;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * A transfer of one file or device from a host reached over SSH.
 */
@RequiredArgsConstructor
public abstract class AbstractSshTransfer {

    protected final String sourcePath;
    @Setter
    private SshConnector sshConnector;

    /**
     * The remote command that prints the source's size in bytes.
     */
    protected abstract String sizeCommand();

    public Long getRemoteSize() throws SshCopyException {
        ExecResult result = sshConnector.exec(sizeCommand());
        String output = result.getOutput().trim();
        if (result.getExitCode() != 0 || !output.matches("\\d+")) {
            throw new SshCopyException("Can't read the size of " + sourcePath + " (exit code " + result.getExitCode() + ")");
        }
        return Long.parseLong(output);
    }
}
