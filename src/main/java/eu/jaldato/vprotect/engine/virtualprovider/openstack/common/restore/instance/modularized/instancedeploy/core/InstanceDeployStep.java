/*
 * Builds one Nova server for an import. It turns each restored network of the task into a port
 * command and bundles those with the target cluster and project into builder commands. It then
 * asks the connector's server API to create the server on the ids of the volumes the volume deploy
 * recorded. The returned Nova id is written back into the same context, which the step returns.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.core;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAccessKeyRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackRestoreJobRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackSystemNotificationRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVmFlavorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportContext;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportedInstance;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportedServer;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.infrastructure.securitygroup.policy.SecurityGroupRestorePolicy;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.InstanceDeploy;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.instancebuilder.OpenstackServerBuilderCommands;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.network.OpenstackNetworkRestoreCommand;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.port.OpenstackPortRestoreCommand;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.ImportedVolume;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;
import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import java.util.List;

/**
 * Creates the restored server in the import's project and zone, on its imported volumes (in import
 * order, the first one boots), with one port per restored network of the task.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class InstanceDeployStep implements InstanceDeploy {

    private final OpenstackConnectorProvider connector;
    private final OpenstackHypervisorClusterRepository hypervisorClusterRepository;

    public static InstanceDeployStep create(OpenstackConnectorProvider connector, OpenstackVirtualMachineRepository virtualMachineRepository,
                                            OpenstackProjectRepository projectRepository, OpenstackVmFlavorRepository vmFlavorRepository,
                                            OpenstackHypervisorClusterRepository hypervisorClusterRepository,
                                            OpenstackAccessKeyRepository accessKeyRepository, Task task, ToggleClient toggleClient,
                                            OpenstackRestoreJobRepository restoreJobRepository,
                                            OpenstackSystemNotificationRepository systemNotificationRepository) {
        return new InstanceDeployStep(connector, hypervisorClusterRepository);
    }

    @Override
    public ImportContext importServer(ImportContext context, Task task, SecurityGroupRestorePolicy securityGroupRestorePolicy) {
        // One port command per restored network, in the task's order. Each carries the network id,
        // MAC address, metadata and subnet, and whether the policy routes security groups for it,
        // which is true when the network's metadata is not blank.
        List<OpenstackPortRestoreCommand> ports = task.getRestoreNetworks().stream()
                .map(network -> OpenstackPortRestoreCommand.of(network.getNetworkExternalId(), network.getMacAddress(),
                        network.getNetworkMetadata(), securityGroupRestorePolicy.isRouterEnabled(network), network.getSubnet()))
                .toList();
        // The builder commands take the task's restore cluster, looked up by its uuid, the
        // import's project, the task's restored networks and the port commands.
        OpenstackServerBuilderCommands commands = new OpenstackServerBuilderCommands(
                hypervisorClusterRepository.getByUuid(task.getRestoreClusterId()), context.getProject(),
                task.getRestoreNetworks(), null, null, new OpenstackNetworkRestoreCommand(ports));
        // Needs the volume deploy to have run, since importedVolumes is null until that step sets
        // it and a null list throws here. The ids keep the order of the disk import files, so the
        // first disk's volume comes first.
        List<String> volumeIds = context.getImportedVolumes().stream().map(ImportedVolume::getVolumeExternalId).toList();
        // The server is named after the backed-up VM and gets the context's metadata, the same map
        // the volume deploy gave the volumes.
        String serverId = connector.server().create(context.getVm().getName(), commands, volumeIds, context.getMetadata());
        // Recording the server lets getInstanceExternalId return its id; before this it returns
        // null.
        context.setImportedInstance(new ImportedInstance(new ImportedServer(serverId)));
        return context;
    }
}
