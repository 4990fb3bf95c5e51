/*
 * Supplies the production OpenStack data transfer factory as a lambda. Each call builds a new
 * OpenstackDataTransfer from the restored files, and the task argument is not passed to it.
 */
package eu.jaldato.vprotect.engine.shared.registry;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.OpenstackDataTransfer;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.OpenstackDataTransferFactory;

/**
 * The production data transfer factory of the OpenStack restores.
 */
public final class TransferDataOpenstackAdapter {

    private TransferDataOpenstackAdapter() {
    }

    public static OpenstackDataTransferFactory create() {
        return (restoredFiles, task) -> new OpenstackDataTransfer(restoredFiles);
    }
}
