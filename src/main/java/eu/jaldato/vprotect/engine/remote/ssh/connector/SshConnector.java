package eu.jaldato.vprotect.engine.remote.ssh.connector;

import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;

/**
 * An open SSH session to a hypervisor host, handed in by the caller.
 */
public interface SshConnector {

    /**
     * Runs a shell command on the remote host and returns its exit code and standard output.
     */
    ExecResult exec(String command);

    /**
     * Quotes one argument for the remote shell.
     */
    static String quote(String argument) {
        return "'" + argument.replace("'", "'\\''") + "'";
    }
}
