/*
 * Checks how DataFetcherFactory picks a fetcher from the manager type in an InventoryContext. A
 * local HTTP server serves data.json, and the server URL system property points at it, so the
 * factory can read managers over the management server API. OpenStack and Virtuozzo contexts both
 * give the OpenStack scoped fetcher. Its five collaborators are all set while the context has no
 * connector, and all are null once one is set. Verge gives VergeDataFetcher, and VMware is
 * rejected.
 */
package eu.jaldato.vprotect.engine.inventory.byscope.gateway.core;

import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.DataFetcher;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.command.response.InventoryContext;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.byscope.core.OpenstackScopedDataFetcherWithDomainData;
import eu.jaldato.vprotect.engine.virtualprovider.verge.inventorybyscope.core.VergeDataFetcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.InMemoryOpenstackCloud;
import standin.ManagementServerStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType.*;
import static org.junit.jupiter.api.Assertions.*;

class DataFetcherFactoryTest {

    @TempDir
    Path dir;

    /**
     * Only the manager's guid and type are set, so the connector stays null until the loop below
     * sets it.
     */
    private static InventoryContext command(String guid, HypervisorManagerType type) {
        HypervisorManager hvm = new HypervisorManager();
        hvm.setGuid(guid);
        hvm.setType(type);
        InventoryContext command = new InventoryContext();
        command.setHvm(hvm);
        return command;
    }

    /**
     * The cast throws ClassCastException for any other fetcher kind. Arrays.asList is used because
     * List.of rejects null elements, and nulls are exactly what the second assertion expects.
     */
    private static List<Object> collaborators(DataFetcher fetcher) {
        var openstack = (OpenstackScopedDataFetcherWithDomainData) fetcher;
        return Arrays.asList(openstack.getAuthenticationDomainRepository(), openstack.getProjectRepository(),
                openstack.getSdkClientFactory(), openstack.getHypervisorManagerConfig(), openstack.getCertificateOperations());
    }

    @Test
    void picksTheFetcherByManagerType() throws Exception {
        Files.writeString(dir.resolve("data.json"), """
                {"hypervisor-managers": [{"guid": "hvm-1", "type": "OPENSTACK"}, {"guid": "hvm-2", "type": "VIRTUOZZO"}]}""");
        try (ManagementServerStandIn server = ManagementServerStandIn.start(dir.resolve("data.json"), 0)) {
            // The server was started with port 0, so its actual port is read back from
            // server.port(). The property is global to the JVM and stays set after the test.
            System.setProperty("vprotect.server.url", "http://localhost:" + server.port() + "/api");
            DataFetcherFactory factory = new DataFetcherFactory();
            Task task = new Task();

            for (InventoryContext command : new InventoryContext[]{command("hvm-1", OPENSTACK), command("hvm-2", VIRTUOZZO)}) {
                assertFalse(collaborators(factory.get(command, task)).contains(null));
                command.setOpenstackConnector(new InMemoryOpenstackCloud(dir));
                // nCopies(5, null) lines up with the five getters read by collaborators, in the
                // same order.
                assertEquals(Collections.nCopies(5, null), collaborators(factory.get(command, task)));
            }
            assertInstanceOf(VergeDataFetcher.class, factory.get(command("hvm-3", VERGE), task));
            // VMware has no fetcher here, so get throws IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> factory.get(command("hvm-4", VMWARE), task));
        }
    }
}
