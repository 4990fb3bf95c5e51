package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.action;

import lombok.Value;

/**
 * Outcome of an OpenStack call that returns no entity.
 */
@Value
public class ActionResponse {
    boolean success;
    String message;
}
