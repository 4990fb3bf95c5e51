package eu.jaldato.vprotect.engine.integration.openstack;

import eu.jaldato.vprotect.engine.proxyvm.DiskOperator;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.OpenstackDiskOperations;
import lombok.AllArgsConstructor;

/**
 * The node's disk operator seen as OpenStack disk operations.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackDiskOperationsAdapter implements OpenstackDiskOperations {

    private final DiskOperator delegate;
}
