/*
 * Groups the inputs used to build a restored OpenStack server: the target hypervisor cluster, the
 * target project, the restored networks, and the flavor, key-pair and network restore commands.
 * The public constructor sets every field, and no setter is shown, so each reference stays fixed
 * after construction. The network list is stored and returned as the caller's own reference, not a
 * copy, so callers share it.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.instancebuilder;

import eu.jaldato.vprotect.engine.api.domain.RestoredNetwork;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.NameGuidAndExternalId;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.flavor.OpenstackFlavorRestoreCommand;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.keypair.OpenstackKeyPairRestoreCommand;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.network.OpenstackNetworkRestoreCommand;

import java.util.List;

public class OpenstackServerBuilderCommands {

    private OpenstackHypervisorCluster restoreHypervisorCluster;
    private NameGuidAndExternalId restoreProject;
    private List<RestoredNetwork> restoreNetworks;
    private OpenstackFlavorRestoreCommand flavorRestoreCommand;
    private OpenstackKeyPairRestoreCommand keyPairCommand;
    private OpenstackNetworkRestoreCommand networkRestoreCommand;

    /**
     * Leaves every field null. Because it is private, code outside the class can only create
     * instances through the six-argument constructor.
     */
    private OpenstackServerBuilderCommands() {

    }

    /**
     * Has no null checks: each argument is stored exactly as passed, so a null argument comes back
     * as null from its getter.
     */
    public OpenstackServerBuilderCommands(OpenstackHypervisorCluster restoreHypervisorCluster,
                                          NameGuidAndExternalId restoreProject,
                                          List<RestoredNetwork> restoreNetworks,
                                          OpenstackFlavorRestoreCommand flavorRestoreCommand,
                                          OpenstackKeyPairRestoreCommand keyPairCommand,
                                          OpenstackNetworkRestoreCommand networkRestoreCommand) {
        this.restoreHypervisorCluster = restoreHypervisorCluster;
        this.restoreProject = restoreProject;
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // through getRestoreNetworks.
        this.restoreNetworks = restoreNetworks;
        this.flavorRestoreCommand = flavorRestoreCommand;
        this.keyPairCommand = keyPairCommand;
        this.networkRestoreCommand = networkRestoreCommand;
    }

    public OpenstackHypervisorCluster getRestoreHypervisorCluster() {
        return restoreHypervisorCluster;
    }

    public NameGuidAndExternalId getRestoreProject() {
        return restoreProject;
    }

    public List<RestoredNetwork> getRestoreNetworks() {
        return restoreNetworks;
    }

    public OpenstackFlavorRestoreCommand getFlavorRestoreCommand() {
        return flavorRestoreCommand;
    }

    public OpenstackKeyPairRestoreCommand getKeyPairCommand() {
        return keyPairCommand;
    }

    public OpenstackNetworkRestoreCommand getNetworkRestoreCommand() {
        return networkRestoreCommand;
    }
}
