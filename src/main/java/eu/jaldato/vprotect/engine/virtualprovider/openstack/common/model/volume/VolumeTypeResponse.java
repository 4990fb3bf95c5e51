/*
 * Immutable value holding a volume type's external id and name.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume;

import lombok.Value;

@Value
public class VolumeTypeResponse {
    String externalId;
    String name;
}
