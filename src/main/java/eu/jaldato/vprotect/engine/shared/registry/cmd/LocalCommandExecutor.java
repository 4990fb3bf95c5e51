package eu.jaldato.vprotect.engine.shared.registry.cmd;

import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;

import java.io.IOException;
import java.util.List;

/**
 * Runs a command on this machine and waits for it.
 */
public interface LocalCommandExecutor {

    /**
     * With failOnError set, a non-zero exit throws ExternalAPIException carrying the command's
     * error output.
     */
    ExecResult exec(List<String> command, boolean failOnError) throws IOException;
}
