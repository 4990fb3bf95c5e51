package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.network;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.port.OpenstackPortRestoreCommand;
import lombok.Value;

import java.util.List;

/**
 * The ports to give a restored server, one per restored network.
 */
@Value
public class OpenstackNetworkRestoreCommand {
    List<OpenstackPortRestoreCommand> ports;
}
