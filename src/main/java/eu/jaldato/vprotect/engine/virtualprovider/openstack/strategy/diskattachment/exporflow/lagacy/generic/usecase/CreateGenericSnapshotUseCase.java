package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.exporflow.lagacy.generic.usecase;

/**
 * Takes one generic (volume-group) snapshot of a set of Cinder volumes; handed in by the caller.
 */
public interface CreateGenericSnapshotUseCase {

    /**
     * Returns the snapshot's id.
     */
    String createGenericSnapshot(GenericSnapshotCommand command);
}
