/*
 * Lists the volume types of the authorized project, either as records or as id-and-name responses.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeTypeResponse;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volumetype.VolumeTypeRecord;

import java.util.List;

/**
 * Cinder volume types visible in the authorized project.
 */
public interface VolumeTypeApi {

    List<VolumeTypeRecord> list();

    default List<VolumeTypeResponse> listResponses() {
        // Calls list() again and maps each record to its externalId and name, keeping the order;
        // the result is unmodifiable.
        return list().stream().map(type -> new VolumeTypeResponse(type.externalId(), type.name())).toList();
    }
}
