/*
 * The private constructor leaves prod() as the only source of instances, and each call makes a new
 * one.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized;

/**
 * Makes OpenStack connectors.
 */
public final class ConnectorFactory {

    private ConnectorFactory() {
    }

    public static ConnectorFactory prod() {
        return new ConnectorFactory();
    }
}
