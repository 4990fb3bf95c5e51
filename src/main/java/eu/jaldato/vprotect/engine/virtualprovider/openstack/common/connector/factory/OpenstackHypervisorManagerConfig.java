package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory;

/**
 * The settings of an OpenStack hypervisor manager that SDK clients are made from.
 */
public class OpenstackHypervisorManagerConfig {
}
