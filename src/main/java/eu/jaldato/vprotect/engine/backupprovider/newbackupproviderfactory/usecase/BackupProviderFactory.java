package eu.jaldato.vprotect.engine.backupprovider.newbackupproviderfactory.usecase;

/**
 * Makes the backup providers of the engine.
 */
public class BackupProviderFactory {
}
