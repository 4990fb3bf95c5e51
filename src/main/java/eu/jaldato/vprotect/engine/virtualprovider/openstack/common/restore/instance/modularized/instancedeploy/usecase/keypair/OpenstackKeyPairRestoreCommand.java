package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.keypair;

/**
 * The key pair to give a restored server.
 */
public final class OpenstackKeyPairRestoreCommand {

    private OpenstackKeyPairRestoreCommand() {
    }
}
