package eu.jaldato.vprotect.engine.datamanager.writers;

/**
 * The engine's data writers.
 */
public final class DataWriterRegistry {

    private DataWriterRegistry() {
    }

    public static DataWriterRegistry prod() {
        return new DataWriterRegistry();
    }
}
