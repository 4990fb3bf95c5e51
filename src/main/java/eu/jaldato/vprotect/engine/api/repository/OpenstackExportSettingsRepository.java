package eu.jaldato.vprotect.engine.api.repository;

import io.swagger.client.model.ExportSettingsResponse;
import io.swagger.client.model.InvSyncVmForDiskFetchResponseDto;

/**
 * OpenStack export settings kept by the management server.
 */
public interface OpenstackExportSettingsRepository {

    InvSyncVmForDiskFetchResponseDto listByHvmAndAuthDomain(String hvmInternalId, String authenticationDomainGuid);

    ExportSettingsResponse get(String vmBackupPolicyGuid);
}
