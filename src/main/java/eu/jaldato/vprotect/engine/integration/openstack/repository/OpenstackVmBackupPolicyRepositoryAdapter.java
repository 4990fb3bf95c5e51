/*
 * Wraps the engine's VM backup policy repository for code that expects the OpenStack one. The
 * static of factory takes the repository to wrap, and it is kept as the delegate.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.VmBackupPolicyRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVmBackupPolicyRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's VmBackupPolicy repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackVmBackupPolicyRepositoryAdapter implements OpenstackVmBackupPolicyRepository {

    private final VmBackupPolicyRepository delegate;
}
