package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase;

/**
 * An engine entity's name and guid, with its id on the OpenStack side.
 */
public record NameGuidAndExternalId(String name, String guid, String externalId) {
}
