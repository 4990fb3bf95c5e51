package eu.jaldato.vprotect.datatransfer.transfer.plan;

/**
 * Where the data of one task's transfer goes.
 */
public class TransferDestinationPlan {
}
