/*
 * Holds the engine's database connectors: each registry makes one CbtDatabaseConnector when built,
 * and cbtDbConnector() returns that same object each time.
 */
package eu.jaldato.vprotect.engine.shared.registry.io;

import eu.jaldato.vprotect.engine.datamanager.cbt.CbtDatabaseConnector;

/**
 * The engine's database connections.
 */
public final class DatabaseRegistry {

    private final CbtDatabaseConnector cbtDbConnector = new CbtDatabaseConnector();

    private DatabaseRegistry() {
    }

    public static DatabaseRegistry prod() {
        return new DatabaseRegistry();
    }

    public CbtDatabaseConnector cbtDbConnector() {
        return cbtDbConnector;
    }
}
