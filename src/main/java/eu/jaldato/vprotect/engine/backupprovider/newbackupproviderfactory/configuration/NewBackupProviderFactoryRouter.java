package eu.jaldato.vprotect.engine.backupprovider.newbackupproviderfactory.configuration;

import eu.jaldato.vprotect.engine.backupprovider.newbackupproviderfactory.usecase.BackupProviderFactory;

/**
 * Chooses the backup provider factory the current toggles call for.
 */
public final class NewBackupProviderFactoryRouter {

    private NewBackupProviderFactoryRouter() {
    }

    public static NewBackupProviderFactoryRouter create() {
        return new NewBackupProviderFactoryRouter();
    }

    public BackupProviderFactory createByToggle() {
        return new BackupProviderFactory();
    }
}
