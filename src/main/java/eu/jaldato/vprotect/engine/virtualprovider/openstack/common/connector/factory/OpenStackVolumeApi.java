package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory;

import org.openstack4j.model.storage.block.Volume;

import java.util.List;

public interface OpenStackVolumeApi {

    List<? extends Volume> listAll();

    /**
     * Creates a Cinder snapshot of the volume and returns the snapshot's id.
     */
    String createSnapshot(String volumeId, String snapshotName);
}
