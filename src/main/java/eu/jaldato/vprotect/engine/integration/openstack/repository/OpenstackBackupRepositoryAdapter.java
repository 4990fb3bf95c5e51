/*
 * Binds the engine's Backup repository to the OpenStack interface. It is built only with the
 * Lombok factory of(delegate) and declares no methods of its own.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.BackupRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackBackupRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's Backup repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackBackupRepositoryAdapter implements OpenstackBackupRepository {

    private final BackupRepository delegate;
}
