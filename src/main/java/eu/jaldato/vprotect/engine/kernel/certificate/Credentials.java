package eu.jaldato.vprotect.engine.kernel.certificate;

import eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType;

/**
 * An entity that is reached over HTTPS and names whose trusted certificate chain checks the
 * connection.
 */
public interface Credentials {

    TrustedCertificateChainSourceType getCertificateChainSourceType();

    String getCertificateChainSourceGuid();
}
