/*
 * A project record made with its builder; only getters are generated, with no setters, so its
 * fields are not reassigned after build.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.NameGuidAndExternalId;
import lombok.Builder;
import lombok.Getter;

import java.util.List;

/**
 * An OpenStack project as the engine stores it. The uuid is the project's id in Keystone.
 */
@Builder
@Getter
public class OpenstackProject {
    private String guid;
    /**
     * The Keystone project id, which getNameGuidAndExternalId passes on as the external id.
     */
    private String uuid;
    private String name;
    private boolean active;
    private boolean present;
    private List<NameAndGuid> accessKeys;
    private NameAndGuid hvManager;
    private NameAndGuid quota;
    private NameAndGuid sourceAuthenticationDomain;

    /**
     * Creates a new value on each call from the name, the engine guid and the Keystone uuid, in
     * that order.
     */
    public NameGuidAndExternalId getNameGuidAndExternalId() {
        return new NameGuidAndExternalId(name, guid, uuid);
    }
}
