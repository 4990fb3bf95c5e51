package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.byscope.core;

/**
 * A task as the OpenStack inventory sees it.
 */
public class OpenstackTask {
}
