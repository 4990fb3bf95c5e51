/*
 * Checks the certificate sources that HttpsCertificateSource builds for managers, hypervisors,
 * credentials and storage providers, and its trust-all source, by comparing the
 * OkHttpClientSetupCommand each one converts to. Each command carries a source guid, the URLs to
 * connect to, the task's trusted certificate creation times, a boolean flag, the handling strategy
 * and the chain source type. The object's trust-all-certs setting switches the strategy from the
 * trusted-chain option to the trust-all option. The credentials variant takes its guid and type
 * from the object's certificate chain source instead of the object's own guid.
 */
package eu.jaldato.vprotect.engine.kernel.certificate;

import eu.jaldato.vprotect.engine.api.domain.Hypervisor;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.StorageProvider;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType;
import eu.jaldato.vprotect.engine.kernel.certificate.configcontainer.usecase.model.OkHttpClientSetupCommand;
import org.junit.jupiter.api.Test;

import java.net.URL;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Set;

import static eu.jaldato.vprotect.engine.api.enums.TrustedCertificateChainSourceType.*;
import static eu.jaldato.vprotect.engine.kernel.certificate.provider.usecase.model.CertificateHandlingStrategy.*;
import static org.junit.jupiter.api.Assertions.*;

class HttpsCertificateSourceTest {

    private final Task task = new Task();
    /**
     * JUnit makes a new instance for each test, so this field and the initializer below give every
     * test a task holding the same one-element set. The expected commands reuse that set.
     */
    private final Set<OffsetDateTime> times = Set.of(OffsetDateTime.parse("2026-01-02T03:04:05Z"));

    {
        task.setTrustedCertificateCreationTimesSet(times);
    }

    @Test
    void managerSource() throws Exception {
        HypervisorManager hvm = new HypervisorManager();
        hvm.setGuid("hvm-1");
        hvm.setUrl(new URL("https://keystone:5000/v3"));
        // The manager's single URL becomes a one-element list of its string form, and the flag
        // stays false.
        assertEquals(new OkHttpClientSetupCommand("hvm-1", List.of("https://keystone:5000/v3"), times, false,
                TRUSTED_CERTIFICATE_CHAIN_OPTION, HYPERVISOR_MANAGER), HttpsCertificateSource.certSource(task, hvm).toOkHttpCommand());

        hvm.setTrustAllCerts(true);
        // With an explicit URL list and true, the command uses that list and that flag instead of
        // the manager URL. The manager's trust-all setting selects TRUST_ALL_CERTS_OPTION.
        assertEquals(new OkHttpClientSetupCommand("hvm-1", List.of("https://a", "https://b"), times, true,
                TRUST_ALL_CERTS_OPTION, HYPERVISOR_MANAGER),
                HttpsCertificateSource.certSource(task, hvm, List.of("https://a", "https://b"), true).toOkHttpCommand());
    }

    @Test
    void hypervisorSourceUsesEverySourceUrlInOrder() throws Exception {
        Hypervisor hypervisor = new Hypervisor();
        hypervisor.setGuid("hv-1");
        hypervisor.setSourceUrls(List.of(new URL("https://b:443"), new URL("https://a:443")));
        // Source URLs keep the order they were given, b before a, and are not sorted.
        assertEquals(new OkHttpClientSetupCommand("hv-1", List.of("https://b:443", "https://a:443"), times, false,
                TRUSTED_CERTIFICATE_CHAIN_OPTION, HYPERVISOR), HttpsCertificateSource.certSource(task, hypervisor).toOkHttpCommand());

        hypervisor.setTrustAllCerts(true);
        // Only the strategy is checked here; trust-all on the hypervisor switches it just as it
        // does for a manager.
        assertEquals(TRUST_ALL_CERTS_OPTION, HttpsCertificateSource.certSource(task, hypervisor).getCertificateHandlingStrategy());
    }

    @Test
    void credentialsSourceNamesTheChainSourceAndRejectsOtherCredentials() {
        Hypervisor hypervisor = new Hypervisor();
        hypervisor.setGuid("hv-1");
        hypervisor.setTrustAllCerts(true);
        hypervisor.setCertificateChainSourceType(HYPERVISOR_MANAGER);
        hypervisor.setCertificateChainSourceGuid("hvm-1");
        // The guid is the chain source guid hvm-1, not the hypervisor's own hv-1. The given URL is
        // the only URL, the flag stays false, and the hypervisor's trust-all setting still selects
        // the trust-all option.
        assertEquals(new OkHttpClientSetupCommand("hvm-1", List.of("https://hv"), times, false, TRUST_ALL_CERTS_OPTION,
                HYPERVISOR_MANAGER), HttpsCertificateSource.certSourceForCredentials(task, hypervisor, "https://hv").toOkHttpCommand());

        HypervisorManager hvm = new HypervisorManager();
        hvm.setCertificateChainSourceType(HYPERVISOR_MANAGER);
        hvm.setCertificateChainSourceGuid("hvm-2");
        // A manager without trust-all keeps the trusted-chain option, and the chain source guid
        // hvm-2 becomes the command's guid.
        assertEquals(new OkHttpClientSetupCommand("hvm-2", List.of("https://k"), times, false, TRUSTED_CERTIFICATE_CHAIN_OPTION,
                HYPERVISOR_MANAGER), HttpsCertificateSource.certSourceForCredentials(task, hvm, "https://k").toOkHttpCommand());

        Credentials other = new Credentials() {
            public TrustedCertificateChainSourceType getCertificateChainSourceType() {
                return STORAGE_PROVIDER;
            }

            public String getCertificateChainSourceGuid() {
                return "sp-1";
            }
        };
        // Credentials whose chain source is a storage provider are not accepted, so
        // IllegalArgumentException is thrown.
        assertThrows(IllegalArgumentException.class, () -> HttpsCertificateSource.certSourceForCredentials(task, other, "https://x"));
    }

    @Test
    void storageProviderAndTrustAllSources() {
        StorageProvider provider = new StorageProvider();
        provider.setGuid("sp-1");
        // A storage provider with no URLs gives an empty URL list, with its own guid and the
        // storage provider type.
        assertEquals(new OkHttpClientSetupCommand("sp-1", List.of(), times, false, TRUSTED_CERTIFICATE_CHAIN_OPTION, STORAGE_PROVIDER),
                HttpsCertificateSource.certSource(task, provider).toOkHttpCommand());
        provider.setTrustAllCerts(true);
        assertEquals(TRUST_ALL_CERTS_OPTION, HttpsCertificateSource.certSource(task, provider).getCertificateHandlingStrategy());

        // trustAll needs no task: it uses a fixed internal guid, one fixed URL and an empty set of
        // creation times, and it is typed as a hypervisor source.
        assertEquals(new OkHttpClientSetupCommand("certificate-source-internal-id", List.of("https://example.com"), Set.of(), false,
                TRUST_ALL_CERTS_OPTION, HYPERVISOR), HttpsCertificateSource.trustAll().toOkHttpCommand());
    }
}
