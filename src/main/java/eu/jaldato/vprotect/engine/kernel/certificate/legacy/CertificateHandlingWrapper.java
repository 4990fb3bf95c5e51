package eu.jaldato.vprotect.engine.kernel.certificate.legacy;

/**
 * The legacy certificate handling of HTTPS connections.
 */
public final class CertificateHandlingWrapper {

    CertificateHandlingWrapper() {
    }
}
