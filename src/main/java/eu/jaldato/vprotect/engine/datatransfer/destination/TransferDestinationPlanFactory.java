package eu.jaldato.vprotect.engine.datatransfer.destination;

import eu.jaldato.vprotect.datatransfer.transfer.plan.TransferDestinationPlan;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.backupprovider.newbackupproviderfactory.usecase.BackupProviderFactory;

/**
 * Makes the destination plan of a task's transfer.
 */
public record TransferDestinationPlanFactory(BackupProviderFactory backupProviderFactory,
                                             EngineDestinationRouter engineDestinationRouter) {

    public TransferDestinationPlan create(Task task) {
        return new TransferDestinationPlan();
    }
}
