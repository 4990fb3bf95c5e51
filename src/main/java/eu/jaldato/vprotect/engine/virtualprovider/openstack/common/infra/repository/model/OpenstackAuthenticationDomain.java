package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

/**
 * Handed on as it is; this module reads none of its fields.
 */
public class OpenstackAuthenticationDomain {
}
