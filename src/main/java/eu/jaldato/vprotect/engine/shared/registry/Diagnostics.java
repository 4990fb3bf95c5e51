/*
 * Instances come only from defaultDiagnostics, which gives a new one on each call.
 */
package eu.jaldato.vprotect.engine.shared.registry;

/**
 * Diagnostics of the engine.
 */
public final class Diagnostics {

    private Diagnostics() {
    }

    public static Diagnostics defaultDiagnostics() {
        return new Diagnostics();
    }
}
