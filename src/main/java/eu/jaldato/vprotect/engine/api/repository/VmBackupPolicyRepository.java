package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's VM backup policies, as the management server keeps them.
 */
public interface VmBackupPolicyRepository {
}
