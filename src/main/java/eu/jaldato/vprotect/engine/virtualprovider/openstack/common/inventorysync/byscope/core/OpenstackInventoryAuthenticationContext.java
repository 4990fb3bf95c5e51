package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.byscope.core;

/**
 * The authentication domain an OpenStack inventory runs in.
 */
public class OpenstackInventoryAuthenticationContext {
}
