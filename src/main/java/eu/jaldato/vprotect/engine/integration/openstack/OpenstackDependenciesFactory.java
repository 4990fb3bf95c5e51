package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;

/**
 * Makes the OpenStack dependencies of a manager and task.
 */
@FunctionalInterface
public interface OpenstackDependenciesFactory {

    OpenstackDependencies create(HypervisorManager hvm, Task task);
}
