/*
 * Binds the engine's BackupDestination repository to the OpenStack interface by holding it as the
 * delegate. Instances come only from the Lombok factory of(delegate), and no methods are declared
 * here.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.BackupDestinationRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackBackupDestinationRepository;
import lombok.AllArgsConstructor;

/**
 * The engine's BackupDestination repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackBackupDestinationRepositoryAdapter implements OpenstackBackupDestinationRepository {

    private final BackupDestinationRepository delegate;
}
