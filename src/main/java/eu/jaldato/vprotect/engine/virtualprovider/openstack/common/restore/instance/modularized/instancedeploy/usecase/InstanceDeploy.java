package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportContext;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.infrastructure.securitygroup.policy.SecurityGroupRestorePolicy;

/**
 * Makes the server of an import on its imported volumes and records it in the given context.
 */
public interface InstanceDeploy {

    ImportContext importServer(ImportContext context, Task task, SecurityGroupRestorePolicy securityGroupRestorePolicy);
}
