package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

/**
 * OpenStack-local port to the engine's BackupDestination repository. No query is needed by this module yet.
 */
public interface OpenstackBackupDestinationRepository {
}
