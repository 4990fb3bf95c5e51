package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.flavor;

/**
 * The flavor to give a restored server.
 */
public final class OpenstackFlavorRestoreCommand {

    private OpenstackFlavorRestoreCommand() {
    }
}
