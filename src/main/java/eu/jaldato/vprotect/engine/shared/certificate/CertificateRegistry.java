package eu.jaldato.vprotect.engine.shared.certificate;

/**
 * The engine's store of trusted certificates.
 */
public final class CertificateRegistry {

    private CertificateRegistry() {
    }

    public static CertificateRegistry create() {
        return new CertificateRegistry();
    }
}
