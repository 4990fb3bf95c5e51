package eu.jaldato.vprotect.engine.remote.ssh.exception;

/**
 * A transfer over SSH failed or could not read what it needed from the remote host.
 */
public class SshCopyException extends Exception {

    public SshCopyException(String message) {
        super(message);
    }
}
