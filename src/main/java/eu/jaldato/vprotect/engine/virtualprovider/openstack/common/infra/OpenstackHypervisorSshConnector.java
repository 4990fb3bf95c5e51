package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra;

/**
 * SSH connections to OpenStack hypervisor hosts.
 */
public interface OpenstackHypervisorSshConnector {
}
