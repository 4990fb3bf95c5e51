package eu.jaldato.vprotect.engine.datamanager.cbt;

/**
 * Connection to the changed-block-tracking database.
 */
public class CbtDatabaseConnector {
}
