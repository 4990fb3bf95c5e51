/*
 * Binds the engine's BackupFile repository to the OpenStack interface. The Lombok static factory
 * of(delegate) is the only way to build one, and the class declares no methods.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.BackupFileRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackBackupFileRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's BackupFile repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackBackupFileRepositoryAdapter implements OpenstackBackupFileRepository {

    private final BackupFileRepository delegate;
}
