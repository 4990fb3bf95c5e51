/*
 * Defines the engine's service registry: one interface whose accessors hand out shared
 * collaborators (repositories, HTTP, certificates, threads, commands, time, database, SSH, SCSI,
 * transfer) and a production implementation reached through prod(). Most services in Production
 * sit in LazyValue fields built from static factory methods and are read through get(), while a
 * few accessors call their factory on every call. The OpenStack wiring ties the pieces together.
 * openstack() gathers many of the other accessors into one dependencies object. The hypervisor
 * manager factory is given a reference to openstack() so it can build those dependencies for each
 * hypervisor manager and task it handles.
 */
package eu.jaldato.vprotect.engine.shared.registry;

import eu.jaldato.vprotect.engine.api.RepositoryRegistry;
import eu.jaldato.vprotect.engine.api.domain.HypervisorManager;
import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.backupprovider.newbackupproviderfactory.configuration.NewBackupProviderFactoryRouter;
import eu.jaldato.vprotect.engine.backupprovider.newbackupproviderfactory.usecase.BackupProviderFactory;
import eu.jaldato.vprotect.engine.common.lazy.LazyValue;
import eu.jaldato.vprotect.engine.datamanager.writers.DataWriterRegistry;
import eu.jaldato.vprotect.engine.datatransfer.destination.EngineDestinationRouter;
import eu.jaldato.vprotect.engine.hypervisormanager.HypervisorManagerFactory;
import eu.jaldato.vprotect.engine.integration.openstack.OpenstackDependencies;
import eu.jaldato.vprotect.engine.integration.openstack.hypervisormanager.OpenStackHypervisorManagerFactoryAdapter;
import eu.jaldato.vprotect.engine.kernel.certificate.legacy.CertificateHandlingWrapper;
import eu.jaldato.vprotect.engine.kernel.certificate.legacy.CertificateHandlingWrapperFactory;
import eu.jaldato.vprotect.engine.kernel.featuretoggle.client.FeatureToggleClientFactory;
import eu.jaldato.vprotect.engine.shared.certificate.CertificateRegistry;
import eu.jaldato.vprotect.engine.shared.datatransfer.api.engine.DiscontinuedTransferEngine;
import eu.jaldato.vprotect.engine.shared.datatransfer.api.factory.DataTransferModuleFactory;
import eu.jaldato.vprotect.engine.shared.datatransfer.api.source.TransferSource;
import eu.jaldato.vprotect.engine.shared.datatransfer.infrastructure.datadestination.DataDestinationFactoryConfig;
import eu.jaldato.vprotect.engine.shared.httpclient.HttpClientRegistry;
import eu.jaldato.vprotect.engine.shared.registry.io.DatabaseRegistry;
import eu.jaldato.vprotect.engine.shared.registry.io.ThreadOps;
import eu.jaldato.vprotect.engine.shared.sshconnector.SshConnectorRegistry;
import eu.jaldato.vprotect.engine.util.ScsiOperations;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Callers depend on this interface rather than on Production, so another implementation can supply
 * each collaborator in its place.
 */
public interface BaseRegistry {

    ToggleClient toggleClient();
    CertificateHandlingWrapper certificateManager();

    Logger logger();

    RepositoryRegistry repo();
    HttpClientRegistry httpClient();
    CertificateRegistry certificate();
    /**
     * Unlike most accessors this one takes arguments, so the result is tied to one hypervisor
     * manager and one task. In Production it is built anew on each call.
     */
    OpenstackDependencies openstack(HypervisorManager hvm, Task task);
    ThreadOps thread();
    Diagnostics diagnostics();
    NetworkRegistry network();
    CommandExecutionRegistry cmd();
    FileSystem fileSystem();
    TimeRegistry time();
    ParallelExecutionRegistry parallel();
    DatabaseRegistry db();
    SshConnectorRegistry sshConnector();
    BackupProviderFactory backupProviderFactory();
    EngineDestinationRouter engineDestinationRouter();
    DataWriterRegistry dataWriterRegistry();
    HypervisorManagerFactory hypervisorManagerFactory();

    /**
     * Takes the transfer source and the destination configuration per call and returns an engine
     * for that pair. In Production no registry state is involved.
     */
    DiscontinuedTransferEngine transferEngine(TransferSource transferSource, DataDestinationFactoryConfig dataDestinationFactoryConfig);

    ScsiOperations scsi();



    /**
     * Each call creates a separate Production, and every LazyValue field belongs to that instance,
     * so two registries from prod() do not share the services they hold.
     */
    static BaseRegistry prod() {
        return new Production();
    }

    class Production implements BaseRegistry {
        /**
         * Each field pairs a service type with a method reference to its production factory.
         * LazyValue.of receives only the reference, and the matching accessor below reads the
         * value through get().
         */
        private final LazyValue<ToggleClient> toggleClient = LazyValue.of(FeatureToggleClientFactory::createProd);
        private final LazyValue<CertificateHandlingWrapper> certificateManager = LazyValue.of(CertificateHandlingWrapperFactory::createByCurrentReleaseToggle);
        private final LazyValue<RepositoryRegistry> repositoryRegistry = LazyValue.of(RepositoryRegistry::internalServer);
        private final LazyValue<ThreadOps> threadOps = LazyValue.of(ThreadOps::system);
        private final LazyValue<Diagnostics> diagnostics = LazyValue.of(Diagnostics::defaultDiagnostics);
        private final LazyValue<CommandExecutionRegistry> cmd = LazyValue.of(CommandExecutionRegistry::prod);
        private final LazyValue<TimeRegistry> time = LazyValue.of(TimeRegistry::prod);
        private final LazyValue<ParallelExecutionRegistry> parallel = LazyValue.of(ParallelExecutionRegistry::prod);
        private final LazyValue<ScsiOperations> scsi = LazyValue.of(ScsiOperations::prod);
        private final LazyValue<DatabaseRegistry> dbRegistry = LazyValue.of(DatabaseRegistry::prod);
        private final LazyValue<DataWriterRegistry> dataWriterRegistry = LazyValue.of(DataWriterRegistry::prod);
        private final LazyValue<HttpClientRegistry> httpClientRegistry = LazyValue.of(HttpClientRegistry::create);
        private final LazyValue<EngineDestinationRouter> engineDestinationRouter = LazyValue.of(EngineDestinationRouter::supported);
        private final LazyValue<CertificateRegistry> certificateRegistry = LazyValue.of(CertificateRegistry::create);
        /**
         * The factory is handed this::openstack, so the OpenStack adapter builds its dependencies
         * through this same registry, reusing its repositories, toggles and other services.
         */
        private final LazyValue<HypervisorManagerFactory> hypervisorManagerFactory = LazyValue.of(()
                -> new HypervisorManagerFactory(new OpenStackHypervisorManagerFactoryAdapter(this::openstack)));

        Production() {
        }

        @Override
        public ToggleClient toggleClient() {
            return toggleClient.get();
        }

        @Override
        public CertificateHandlingWrapper certificateManager() {
            return certificateManager.get();
        }

        @Override
        public Logger logger() {
            // Log4j's no-argument getLogger names the logger after the class that calls it, which
            // is Production here, not the caller of logger().
            return LogManager.getLogger();
        }

        @Override
        public RepositoryRegistry repo() {
            return repositoryRegistry.get();
        }

        @Override
        public HttpClientRegistry httpClient() {
            return httpClientRegistry.get();
        }

        @Override
        public CertificateRegistry certificate() {
            return certificateRegistry.get();
        }

        @Override
        public OpenstackDependencies openstack(HypervisorManager hvm, Task task) {
            // Passes fourteen arguments by position, so their order must match
            // ProductionOpenstackDependencies.create. Each call builds a new dependencies object.
            // The services inside come from this registry's own accessors, including the CBT
            // connector from db() and the local executor from cmd().
            return ProductionOpenstackDependencies.create(hvm, task, repo(), toggleClient(), certificateManager(),
                    fileSystem(), thread(), backupProviderFactory(), engineDestinationRouter(), httpClient(),
                    scsi(), sshConnector(), db().cbtDbConnector(), cmd().local());
        }

        @Override
        public ThreadOps thread() {
            return threadOps.get();
        }

        @Override
        public Diagnostics diagnostics() {
            return diagnostics.get();
        }

        @Override
        public NetworkRegistry network() {
            // Not held in a LazyValue: NetworkRegistry.prod() is called on every access. The same
            // applies to fileSystem(), sshConnector() and backupProviderFactory().
            return NetworkRegistry.prod();
        }

        @Override
        public CommandExecutionRegistry cmd() {
            return cmd.get();
        }

        @Override
        public FileSystem fileSystem() {
            return FileSystem.systemDefault();
        }

        @Override
        public TimeRegistry time() {
            return time.get();
        }

        @Override
        public DiscontinuedTransferEngine transferEngine(TransferSource transferSource, DataDestinationFactoryConfig config) {
            // The parameter is named config here but fills the dataDestinationFactoryConfig slot
            // of the interface. Both values go straight to DataTransferModuleFactory.create.
            return DataTransferModuleFactory.create(transferSource, config);
        }

        @Override
        public ParallelExecutionRegistry parallel() {
            return parallel.get();
        }

        @Override
        public ScsiOperations scsi() {
            return scsi.get();
        }

        @Override
        public DatabaseRegistry db() {
            return dbRegistry.get();
        }

        @Override
        public SshConnectorRegistry sshConnector() {
            return SshConnectorRegistry.create();
        }

        @Override
        public BackupProviderFactory backupProviderFactory() {
            // A new router is created and asked for a factory on every call, so the choice
            // createByToggle makes is redone each time rather than stored.
            return NewBackupProviderFactoryRouter.create().createByToggle();
        }

        @Override
        public EngineDestinationRouter engineDestinationRouter() {
            return engineDestinationRouter.get();
        }

        @Override
        public DataWriterRegistry dataWriterRegistry() {
            return dataWriterRegistry.get();
        }

        @Override
        public HypervisorManagerFactory hypervisorManagerFactory() {
            return hypervisorManagerFactory.get();
        }
    }
}
