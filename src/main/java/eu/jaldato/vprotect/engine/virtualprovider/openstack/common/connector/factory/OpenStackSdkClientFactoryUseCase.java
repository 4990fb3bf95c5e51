package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory;

/**
 * Makes OpenStack SDK clients.
 */
public interface OpenStackSdkClientFactoryUseCase {
}
