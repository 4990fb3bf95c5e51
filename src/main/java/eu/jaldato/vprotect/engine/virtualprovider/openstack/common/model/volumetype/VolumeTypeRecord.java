/*
 * A volume type's external id and name, compared by value.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volumetype;

public record VolumeTypeRecord(String externalId, String name) {
}
