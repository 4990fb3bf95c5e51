package eu.jaldato.vprotect.engine.shared.sshconnector;

/**
 * Opens SSH connections to hypervisor hosts.
 */
public final class SshConnectorRegistry {

    private SshConnectorRegistry() {
    }

    public static SshConnectorRegistry create() {
        return new SshConnectorRegistry();
    }
}
