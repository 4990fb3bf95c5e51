package eu.jaldato.vprotect.engine.api.repository;

import eu.jaldato.vprotect.engine.api.domain.protectedentities.ProtectedEntity;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;

/**
 * The engine's protected entities, as the management server keeps them.
 */
public interface ProtectedEntityRepository {

    ProtectedEntity get(NameAndGuid entity);
}
