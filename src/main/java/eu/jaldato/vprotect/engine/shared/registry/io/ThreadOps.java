package eu.jaldato.vprotect.engine.shared.registry.io;

/**
 * Thread operations (sleeping, interrupting) of the running system.
 */
public final class ThreadOps {

    private ThreadOps() {
    }

    public static ThreadOps system() {
        return new ThreadOps();
    }
}
