package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.infrastructure.securitygroup.policy;

import eu.jaldato.vprotect.engine.api.domain.RestoredNetwork;
import eu.jaldato.vprotect.engine.api.enums.TaskType;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;
import org.apache.commons.lang3.StringUtils;

/**
 * Decides whether a restored port gets its security groups through the router: it does when its
 * network carries security group metadata.
 */
public final class SecurityGroupRestorePolicy {

    private SecurityGroupRestorePolicy() {
    }

    public static SecurityGroupRestorePolicy create(TaskType taskType, ToggleClient toggleClient) {
        return new SecurityGroupRestorePolicy();
    }

    public boolean isRouterEnabled(RestoredNetwork network) {
        return StringUtils.isNotBlank(network.getNetworkMetadata());
    }
}
