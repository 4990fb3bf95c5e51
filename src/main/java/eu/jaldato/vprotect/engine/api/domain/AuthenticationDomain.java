package eu.jaldato.vprotect.engine.api.domain;

/**
 * Authentication domain a task runs in. This module only hands it on.
 */
public class AuthenticationDomain {
}
