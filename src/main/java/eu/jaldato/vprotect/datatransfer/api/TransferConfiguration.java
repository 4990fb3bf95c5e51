package eu.jaldato.vprotect.datatransfer.api;

import eu.jaldato.vprotect.datatransfer.transfer.plan.TransferDestinationPlan;

import java.util.function.Supplier;

/**
 * How one transfer runs: its destination plan (made when asked for), artifact paths and metadata.
 */
public record TransferConfiguration(Supplier<TransferDestinationPlan> destinationPlan,
                                    DestinationArtifactPathPolicy artifactPathPolicy,
                                    TransferMetadata metadata) {
}
