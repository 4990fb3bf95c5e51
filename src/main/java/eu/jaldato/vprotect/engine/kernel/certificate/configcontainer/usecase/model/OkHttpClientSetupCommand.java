/*
 * Carries the six values an HTTP client set-up needs from an HTTPS certificate source; of reads
 * them all from the source in one step.
 */
package eu.jaldato.vprotect.engine.kernel.certificate.configcontainer.usecase.model;

import eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType;
import eu.jaldato.vprotect.engine.kernel.certificate.HttpsCertificateSource;
import eu.jaldato.vprotect.engine.kernel.certificate.provider.usecase.model.CertificateHandlingStrategy;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Set;

/**
 * What an HTTP client set-up needs to know of an HTTPS certificate source.
 */
public record OkHttpClientSetupCommand(String virtualizationProviderInternalId, List<String> urls,
                                      Set<OffsetDateTime> certificateCreationTimes, boolean fetchCertificatesEagerly,
                                      CertificateHandlingStrategy certificateHandlingStrategy,
                                      TrustedCertificateChainSourceType certificateChainSourceType) {

    public static OkHttpClientSetupCommand of(HttpsCertificateSource source) {
        // Each getter is read once, in component order; the record itself makes no copy of the
        // urls list or the creation-time set.
        return new OkHttpClientSetupCommand(source.getVirtualizationProviderInternalId(), source.getUrls(),
                source.getCertificateCreationTimes(), source.isFetchCertificatesEagerly(),
                source.getCertificateHandlingStrategy(), source.getCertificateChainSourceType());
    }
}
