package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector;

/**
 * Certificate operations of OpenStack HTTPS connections.
 */
public interface OpenstackCertificateOperations {
}
