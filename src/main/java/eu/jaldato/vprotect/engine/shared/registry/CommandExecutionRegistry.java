/*
 * Gives access to command runners: each registry makes one CommandExecutor when built, and local()
 * returns that same executor on every call.
 */
package eu.jaldato.vprotect.engine.shared.registry;

import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;

/**
 * Runs commands; local() runs them on this machine.
 */
public final class CommandExecutionRegistry {

    private final CommandExecutor local = new CommandExecutor();

    private CommandExecutionRegistry() {
    }

    public static CommandExecutionRegistry prod() {
        return new CommandExecutionRegistry();
    }

    public CommandExecutor local() {
        return local;
    }
}
