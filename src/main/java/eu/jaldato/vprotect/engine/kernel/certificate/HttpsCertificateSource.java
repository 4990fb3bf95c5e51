/*
 * Describes how HTTPS certificates for one virtualization or storage endpoint are trusted. It
 * holds the owner's internal id, the URLs, the task's trusted certificate creation times, an
 * eager-fetch flag, a handling strategy and the chain source type. The static certSource overloads
 * build it from a hypervisor manager, a hypervisor, credentials or a storage provider; the shorter
 * overloads fill in URLs and defaults and then delegate to a longer one. trustAll builds a fixed
 * instance with the trust-all strategy. toOkHttpCommand passes the finished value on to
 * OkHttpClientSetupCommand.of.
 */
package eu.jaldato.vprotect.engine.kernel.certificate;

import eu.jaldato.vprotect.engine.api.domain.Hypervisor;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.StorageProvider;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.enums.StorageProviderType;
import eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType;
import eu.jaldato.vprotect.engine.kernel.certificate.configcontainer.usecase.model.OkHttpClientSetupCommand;
import eu.jaldato.vprotect.engine.kernel.certificate.provider.usecase.model.CertificateHandlingStrategy;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.net.URL;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Set;

/**
 * The all-args constructor is package-private, so code outside this package creates instances
 * through the builder or the static factories. Lombok generates getters only.
 */
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class HttpsCertificateSource {

    private String virtualizationProviderInternalId;
    private List<String> urls;
    private Set<OffsetDateTime> certificateCreationTimes;
    private boolean fetchCertificatesEagerly;
    /**
     * Unlike the other fields, this one has package access, so code in this package can read or
     * reassign it directly as well as through its getter.
     */
    CertificateHandlingStrategy certificateHandlingStrategy;
    private TrustedCertificateChainSourceType certificateChainSourceType;

    public OkHttpClientSetupCommand toOkHttpCommand() {
        return OkHttpClientSetupCommand.of(this);
    }

    public static HttpsCertificateSource certSource(
        Task task, HypervisorManager hypervisorManager, List<String> urls
    ) {
        // Eager certificate fetching defaults to false for the manager overloads that do not take
        // the flag.
        return certSource(task, hypervisorManager, urls, false);
    }

    public static HttpsCertificateSource certSource(
        Task task, HypervisorManager hypervisorManager, List<String> urls, boolean fetchCertificatesEagerly
    ) {
        // The fixed HYPERVISOR_MANAGER type is used both to derive the strategy and as the stored
        // chain source type, so the two always agree. The id is the manager's guid.
        return HttpsCertificateSource.builder()
            .virtualizationProviderInternalId(hypervisorManager.getGuid())
            .certificateCreationTimes(task.getTrustedCertificateCreationTimesSet())
            .fetchCertificatesEagerly(fetchCertificatesEagerly)
            .certificateHandlingStrategy(CertificateHandlingStrategy.from(task, hypervisorManager, TrustedCertificateChainSourceType.HYPERVISOR_MANAGER))
            .certificateChainSourceType(TrustedCertificateChainSourceType.HYPERVISOR_MANAGER)
            .urls(urls)
            .build();
    }

    public static HttpsCertificateSource certSource(
        Task task, HypervisorManager hypervisorManager, String url
    ) {
        return certSource(task, hypervisorManager, List.of(url));
    }

    public static HttpsCertificateSource certSource(
        Task task, HypervisorManager hypervisorManager
    ) {
        // The manager's own URL becomes the only entry. A null URL makes toString throw
        // NullPointerException.
        return certSource(
            task,
            hypervisorManager,
            List.of(hypervisorManager.getUrl().toString())
        );
    }

    public static HttpsCertificateSource certSource(
        Task task, Hypervisor hypervisor
    ) {
        // Every source URL of the hypervisor is converted to a string, in order. An empty source
        // list gives an empty URL list.
        return certSource(task, hypervisor, hypervisor.getSourceUrls().stream().map(URL::toString).toList());
    }

    public static HttpsCertificateSource certSource(
        Task task, Hypervisor hypervisor, String url
    ) {
        return certSource(task, hypervisor, List.of(url));
    }

    public static HttpsCertificateSource certSource(
        Task task, Hypervisor hypervisor, List<String> urls
    ) {
        // Mirrors the manager variant but uses the HYPERVISOR type and the hypervisor guid. Eager
        // fetching is always false.
        return HttpsCertificateSource.builder()
            .virtualizationProviderInternalId(hypervisor.getGuid())
            .certificateCreationTimes(task.getTrustedCertificateCreationTimesSet())
            .fetchCertificatesEagerly(false)
            .certificateHandlingStrategy(CertificateHandlingStrategy.from(task, hypervisor, TrustedCertificateChainSourceType.HYPERVISOR))
            .certificateChainSourceType(TrustedCertificateChainSourceType.HYPERVISOR)
            .urls(urls)
            .build();
    }

    public static HttpsCertificateSource certSourceForCredentials(
        Task task, Credentials credentials, String url
    ) {
        // Both the chain source type and, further down, the stored id come from the credentials'
        // certificate-chain-source getters, not from a guid getter.
        TrustedCertificateChainSourceType certificateChainSourceType = credentials.getCertificateChainSourceType();

        CertificateHandlingStrategy certificateHandlingStrategy;
        // Only Hypervisor and HypervisorManager credentials are accepted. Any other Credentials
        // implementation throws IllegalArgumentException naming its class.
        if (credentials instanceof Hypervisor hypervisor) {
            certificateHandlingStrategy = CertificateHandlingStrategy.from(
                task,
                hypervisor,
                certificateChainSourceType
            );
        } else if (credentials instanceof HypervisorManager hypervisorManager) {
            certificateHandlingStrategy = CertificateHandlingStrategy.from(
                task,
                hypervisorManager,
                certificateChainSourceType
            );
        } else {
            throw new IllegalArgumentException("Unsupported HTTPS certificate source: " + credentials.getClass());
        }

        return HttpsCertificateSource.builder()
            .virtualizationProviderInternalId(credentials.getCertificateChainSourceGuid())
            .urls(List.of(url))
            .certificateCreationTimes(task.getTrustedCertificateCreationTimesSet())
            .fetchCertificatesEagerly(false)
            .certificateHandlingStrategy(certificateHandlingStrategy)
            .certificateChainSourceType(certificateChainSourceType)
            .build();
    }

    public static HttpsCertificateSource certSource(
        Task task, StorageProvider storageProvider
    ) {
        // A storage provider without explicit URLs gets an empty immutable URL list.
        return certSource(task, storageProvider, List.of());
    }

    public static HttpsCertificateSource certSource(
        Task task, StorageProvider storageProvider, List<String> urls
    ) {
        return certSource(
            storageProvider.getGuid(),
            storageProvider.getType(),
            storageProvider.isTrustAllCerts(),
            task.getTrustedCertificateCreationTimesSet(),
            urls
        );
    }

    public static HttpsCertificateSource certSource(
        String storageProviderGuid, StorageProviderType storageProviderType, boolean trustAllCerts,
        Set<OffsetDateTime> certificateCreationTimes, List<String> urls
    ) {
        // The strategy comes from the trust-all flag and the provider type, with null as the
        // second argument and the STORAGE_PROVIDER type. The creation times are stored exactly as
        // given.
        return HttpsCertificateSource.builder()
            .virtualizationProviderInternalId(storageProviderGuid)
            .certificateCreationTimes(certificateCreationTimes)
            .fetchCertificatesEagerly(false)
            .certificateHandlingStrategy(CertificateHandlingStrategy.from(trustAllCerts, null, storageProviderType, TrustedCertificateChainSourceType.STORAGE_PROVIDER))
            .certificateChainSourceType(TrustedCertificateChainSourceType.STORAGE_PROVIDER)
            .urls(urls)
            .build();
    }

    /**
     * The instance trusts every certificate through TRUST_ALL_CERTS_OPTION, whatever the URL. It
     * uses a fixed literal id, the HYPERVISOR type and an empty set of creation times.
     */
    public static HttpsCertificateSource trustAll(String url) {
        return HttpsCertificateSource.builder()
            .virtualizationProviderInternalId("certificate-source-internal-id")
            .certificateChainSourceType(TrustedCertificateChainSourceType.HYPERVISOR)
            .certificateHandlingStrategy(CertificateHandlingStrategy.TRUST_ALL_CERTS_OPTION)
            .urls(List.of(url))
            .fetchCertificatesEagerly(false)
            .certificateCreationTimes(Set.of())
            .build();
    }

    public static HttpsCertificateSource trustAll() {
        // Delegates to trustAll with a fixed example URL when the caller has none.
        return trustAll("https://example.com");
    }

}
