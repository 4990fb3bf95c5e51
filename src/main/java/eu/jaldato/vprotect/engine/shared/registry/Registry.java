/*
 * Gives static access to one production BaseRegistry, built once when the class is first
 * initialized and shared by every caller. Each method forwards its arguments to it and returns its
 * result.
 */
package eu.jaldato.vprotect.engine.shared.registry;

import eu.jaldato.vprotect.engine.api.RepositoryRegistry;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependencies;

/**
 * Static access to one production BaseRegistry, for code that cannot be handed one.
 */
public final class Registry {

    private static final BaseRegistry PROD = BaseRegistry.prod();

    private Registry() {
    }

    public static OpenstackDependencies openstack(HypervisorManager hvm, Task task) {
        return PROD.openstack(hvm, task);
    }

    public static RepositoryRegistry repo() {
        return PROD.repo();
    }
}
