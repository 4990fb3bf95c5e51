/*
 * Looks up the stored password of an authentication domain by its internal id.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository;

public interface OpenstackAuthenticationDomainRepository {

    String getPassword(String authenticationDomainInternalId);
}
