package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's authentication domains, as the management server keeps them.
 */
public interface AuthenticationDomainRepository {

    String getPassword(String authenticationDomainInternalId);
}
