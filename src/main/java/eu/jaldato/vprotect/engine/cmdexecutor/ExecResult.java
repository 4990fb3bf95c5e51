package eu.jaldato.vprotect.engine.cmdexecutor;

import lombok.Value;

/**
 * Exit code and standard output of a finished command.
 */
@Value
public class ExecResult {
    int exitCode;
    String output;
}
