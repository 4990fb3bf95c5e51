package standin;

import eu.jaldato.vprotect.datatransfer.api.DestinationArtifactPathRequest;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.dto.NameGuidAndType;
import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependencies;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.core.DataFetcherFactory;
import eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.command.response.InventoryContext;
import eu.jaldato.vprotect.engine.shared.registry.BaseRegistry;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The README example: the registry's OpenStack dependencies over the management server stand-in
 * serving stubs/data/example.json (or the file given as argument).
 */
public final class ReadmeExample {

    public static void main(String[] args) throws IOException {
        try (ManagementServerStandIn server = ManagementServerStandIn.start(Path.of(args.length > 0 ? args[0] : "stubs/data/example.json"), 0)) {
            System.setProperty("vprotect.server.url", "http://localhost:" + server.port() + "/api");
            BaseRegistry registry = BaseRegistry.prod();
            HypervisorManager hvm = registry.repo().hypervisorManager().get("hvm-1");
            Task task = new Task();
            task.setProtectedEntity(new NameGuidAndType("vm-1", "web-1", HypervisorManagerType.OPENSTACK));

            OpenstackDependencies dependencies = registry.openstack(hvm, task);
            System.out.println("Artifact folder: " + dependencies.transferConfiguration(1024).artifactPathPolicy()
                    .resolve(new DestinationArtifactPathRequest()).relativeDirectory());

            InventoryContext command = new InventoryContext();
            command.setHvm(hvm);
            System.out.println("Data fetcher: " + new DataFetcherFactory().get(command, task).getClass().getSimpleName());
        }
    }
}
