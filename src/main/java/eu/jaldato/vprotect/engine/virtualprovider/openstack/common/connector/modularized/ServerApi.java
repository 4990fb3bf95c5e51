package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized;

import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.action.ActionResponse;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.instancebuilder.OpenstackServerBuilderCommands;

import java.util.List;
import java.util.Map;

/**
 * Nova servers of the authorized project.
 */
public interface ServerApi {

    /**
     * Creates a server from the builder commands, attached to the given volumes in order (the
     * first one boots), marked with the given metadata (null or empty for none), and returns its id.
     */
    String create(String name, OpenstackServerBuilderCommands commands, List<String> volumeExternalIds,
                  Map<String, String> metadata);

    ActionResponse remove(String serverExternalId);
}
