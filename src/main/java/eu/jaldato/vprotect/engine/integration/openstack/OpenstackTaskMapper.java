package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.byscope.core.OpenstackTask;

/**
 * Maps an engine task to the OpenStack inventory's task.
 */
public final class OpenstackTaskMapper {

    private OpenstackTaskMapper() {
    }

    public static OpenstackTask map(Task source) {
        return new OpenstackTask();
    }
}
