/*
 * Checks BaseRegistry.prod(): which services it caches and which it builds anew on each call, the
 * OpenStack dependencies it assembles from management server data, and how the transfer
 * configuration derives artifact folders. Before each test, a local HTTP server is started on a
 * data.json written from the DATA template, and the server URL system property points at it. Tests
 * rewrite that file to change what the server returns. The task's protected entity, guid pe-1,
 * links it to the stored entity whose container name the artifact paths use.
 */
package eu.jaldato.vprotect.engine.shared.registry;

import eu.jaldato.vprotect.datatransfer.api.TransferConfiguration;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.dto.NameGuidAndType;
import eu.jaldato.vprotect.engine.exception.ExternalAPIException;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependencies;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackInfra;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ManagementServerStandIn;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BaseRegistryTest {

    /**
     * store fills the two %s slots: first the general export path, then the protected entity's
     * container name. Project p-2 belongs to another manager, so listing hvm-1's projects finds
     * only p-1.
     */
    private static final String DATA = """
            {"hypervisor-managers": [{"guid": "hvm-1", "type": "OPENSTACK"}],
             "projects": [{"guid": "p-1", "uuid": "u 1&2", "name": "demo", "active": true, "hvManager": {"guid": "hvm-1"}},
                          {"guid": "p-2", "uuid": "u-2", "hvManager": {"guid": "hvm-2"}}],
             "virtual-machines": [{"guid": "vm-1", "uuid": "srv-1", "present": true}],
             "nodes": [{"guid": "n-1", "nfsStorageId": "nfs"}],
             "authentication-domains": [{"guid": "ad-1", "password": "secret"}],
             "node-configs": [{"generalSettings": {"generalExportPath": "%s"}}],
             "protected-entities": [{"guid": "pe-1", "containerName": "%s"}]}""";

    @TempDir
    Path dir;
    private ManagementServerStandIn server;
    private final BaseRegistry registry = BaseRegistry.prod();
    private final Task task = new Task();

    @BeforeEach
    void startServer() throws IOException {
        // The data file must exist before the server starts on it.
        store("/exports", "vm1");
        server = ManagementServerStandIn.start(dir.resolve("data.json"), 0);
        System.setProperty("vprotect.server.url", "http://localhost:" + server.port() + "/api");
        task.setProtectedEntity(new NameGuidAndType("pe-1", "vm1", null));
    }

    @AfterEach
    void stopServer() {
        server.close();
    }

    private void store(String exportPath, String containerName) throws IOException {
        Files.writeString(dir.resolve("data.json"), DATA.formatted(exportPath, containerName));
    }

    @Test
    void lazyServicesAreKeptPerRegistryWhilePerCallOnesAreNew() {
        // The toggle client, repository, local command runner and manager factory are each kept
        // once per registry.
        assertSame(registry.toggleClient(), registry.toggleClient());
        assertSame(registry.repo(), registry.repo());
        assertSame(registry.cmd().local(), registry.cmd().local());
        assertSame(registry.hypervisorManagerFactory(), registry.hypervisorManagerFactory());
        // This compares against another registry's thread service, so it only shows that two
        // registries do not share one.
        assertNotSame(registry.thread(), BaseRegistry.prod().thread());
        // The network service, SSH connector, backup provider factory and transfer engine are new
        // on each call.
        assertNotSame(registry.network(), registry.network());
        assertNotSame(registry.sshConnector(), registry.sshConnector());
        assertNotSame(registry.backupProviderFactory(), registry.backupProviderFactory());
        assertNotSame(registry.transferEngine(null, null), registry.transferEngine(null, null));
    }

    @Test
    void openstackDependenciesReadTheManagementServer() {
        HypervisorManager hvm = registry.repo().hypervisorManager().get("hvm-1");
        OpenstackDependencies dependencies = registry.openstack(hvm, task);
        OpenstackInfra infra = dependencies.runtimeInfra();

        var project = infra.projectRepository().get("p-1");
        // A uuid containing a space and an ampersand comes back unchanged. present is false
        // because the data sets no present field for p-1.
        assertEquals(List.of("demo", "u 1&2", "hvm-1", true, false), List.of(project.getName(), project.getUuid(),
                project.getHvManager().getGuid(), project.isActive(), project.isPresent()));
        // Looking up by manager guid and uuid must carry the space and ampersand through and still
        // find p-1.
        assertEquals("p-1", infra.projectRepository().getGuidByUuid("hvm-1", "u 1&2").getGuid());
        assertEquals(1, infra.projectRepository().list("hvm-1", null, null, null).size());
        // An unknown guid gives null, not an exception.
        assertNull(infra.projectRepository().get("p-9"));
        assertTrue(infra.virtualMachineRepository().get("vm-1").isPresent());
        assertEquals("nfs", infra.nodeRepository().get("n-1").nfsStorageId());
        assertEquals("secret", infra.authenticationDomainRepository().getPassword("ad-1"));
        assertSame(registry.toggleClient(), dependencies.toggleClient());
        // The dependencies share the registry's toggle client, but the server connector and thread
        // executor are new on each call.
        assertNotSame(dependencies.serverConnector(), dependencies.serverConnector());
        assertNotSame(dependencies.threadExecutor(), dependencies.threadExecutor());

        // Pointing the URL at another path on the same server makes a fresh registry's project
        // listing fail with ExternalAPIException.
        System.setProperty("vprotect.server.url", "http://localhost:" + server.port() + "/elsewhere");
        assertThrows(ExternalAPIException.class, () -> BaseRegistry.prod().repo().project().list());
    }

    @Test
    void artifactFolderIsRelativeFoldedAndFollowsTheStoredEntity() throws IOException {
        // Worked example: export path "/exports/./node" with container "../vm1" joins to
        // /exports/./node/../vm1. The "." is dropped, ".." folds "node" away, and the leading
        // slash is removed, which gives exports/vm1.
        store("/exports/./node", "../vm1");
        TransferConfiguration configuration = registry.openstack(null, task).transferConfiguration(42);
        // The byte count passed to transferConfiguration becomes the expected number of exported
        // bytes.
        assertEquals(42, configuration.metadata().expectedNumberOfExportedBytes());
        // destinationPlan is a supplier that builds a new plan on every get.
        assertNotSame(configuration.destinationPlan().get(), configuration.destinationPlan().get());
        assertEquals(Path.of("exports/vm1"), configuration.artifactPathPolicy().resolve(null).relativeDirectory());

        // The export path was fixed when the configuration was built (exports/node), but the
        // entity is read again on each resolve. So "vm2/./disks" gives exports/node/vm2/disks, not
        // a path under /other.
        store("/other", "vm2/./disks");
        assertEquals(Path.of("exports/node/vm2/disks"), configuration.artifactPathPolicy().resolve(null).relativeDirectory());
        // A relative export path stays relative: relative plus vm3 gives relative/vm3.
        store("relative", "vm3");
        assertEquals(Path.of("relative/vm3"),
                registry.openstack(null, task).transferConfiguration(0).artifactPathPolicy().resolve(null).relativeDirectory());
    }
}
