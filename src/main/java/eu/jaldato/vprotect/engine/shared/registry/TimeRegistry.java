/*
 * Instances come only from prod, a new one on each call.
 */
package eu.jaldato.vprotect.engine.shared.registry;

/**
 * The engine's clock.
 */
public final class TimeRegistry {

    private TimeRegistry() {
    }

    public static TimeRegistry prod() {
        return new TimeRegistry();
    }
}
