package eu.jaldato.vprotect.engine.shared.registry;

/**
 * Network services of this node.
 */
public final class NetworkRegistry {

    private NetworkRegistry() {
    }

    public static NetworkRegistry prod() {
        return new NetworkRegistry();
    }
}
