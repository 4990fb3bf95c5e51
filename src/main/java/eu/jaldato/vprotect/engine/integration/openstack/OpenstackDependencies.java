package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.datatransfer.api.TransferConfiguration;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.sender.ServerConnector;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.threadexecutor.ThreadExecutor;
import eu.jaldato.vprotect.engine.kernel.certificate.legacy.CertificateHandlingWrapper;
import eu.jaldato.vprotect.engine.shared.registry.FileSystem;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackSdkClientFactoryUseCase;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.ConnectorFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackInfra;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;

/**
 * What OpenStack code needs from the engine for one hypervisor manager and task.
 */
public interface OpenstackDependencies {

    OpenstackInfra runtimeInfra();

    OpenstackConnectorProvider connector();

    CertificateHandlingWrapper certificate();

    OpenStackSdkClientFactoryUseCase sdkClientFactory();

    ConnectorFactory connectorFactory();

    TransferConfiguration transferConfiguration(long expectedNumberOfExportedBytes);

    ServerConnector serverConnector();

    ThreadExecutor threadExecutor();

    default ToggleClient toggleClient() {
        return runtimeInfra().toggleClient();
    }

    default FileSystem fileSystem() {
        return runtimeInfra().fileSystem();
    }
}
