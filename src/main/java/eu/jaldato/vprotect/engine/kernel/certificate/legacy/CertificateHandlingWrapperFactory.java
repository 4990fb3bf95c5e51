package eu.jaldato.vprotect.engine.kernel.certificate.legacy;

/**
 * Makes the certificate handling the current release uses.
 */
public final class CertificateHandlingWrapperFactory {

    private CertificateHandlingWrapperFactory() {
    }

    public static CertificateHandlingWrapper createByCurrentReleaseToggle() {
        return new CertificateHandlingWrapper();
    }
}
