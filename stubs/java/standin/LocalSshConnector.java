/*
 * Stand-in for an SSH session to a hypervisor host, for the tests only: it runs each command on this
 * machine with "bash -c", so qemu-img, stat and the files it reads are real.
 */
package standin;

import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;
import eu.jaldato.vprotect.engine.remote.ssh.connector.SshConnector;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

public class LocalSshConnector implements SshConnector {

    @Override
    public ExecResult exec(String command) {
        try {
            return new CommandExecutor().exec(List.of("bash", "-c", command), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
