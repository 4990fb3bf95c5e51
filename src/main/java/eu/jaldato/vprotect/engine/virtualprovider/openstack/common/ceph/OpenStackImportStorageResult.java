package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.ceph;

import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;

/**
 * The RBD image a file was imported into, and the result of the import command.
 */
public record OpenStackImportStorageResult(String volumeId, ExecResult execResult) {
}
