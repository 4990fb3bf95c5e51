/*
 * Restores backed-up virtual machine files into an OpenStack project and returns the import
 * context that the workflow produces. `start` first looks up the target project and the
 * authentication domain password from the task and authorizes the shared connector. It then builds
 * a volume deploy facade and an import workflow for the task, and gets the import files in one of
 * two ways: by running a conversion and adapting its result, or by mapping the restored files
 * against the available volume type ids and the restore zone. The disk files are size-checked
 * before the workflow runs on an `ImportContext` made from the files, the VM identity and the
 * target project. Every collaborator is held in a final field set once by the private constructor,
 * and the connector's authorization in `start` comes before its other uses in this class.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.dto.NameGuidAndType;
import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.conversion.ConversionCommonValidator;
import eu.jaldato.vprotect.engine.conversion.converter.core.ConversionFacade;
import eu.jaldato.vprotect.engine.conversion.converter.usecase.ConversionCommand;
import eu.jaldato.vprotect.engine.conversion.converter.usecase.ConversionResult;
import eu.jaldato.vprotect.engine.conversion.converter.usecase.ConversionUseCase;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.image.deploy.ImageDeployStep;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.IOFileProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.files.OpenstackDataTransferFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAccessKeyRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAllocatedResourceRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAuthenticationDomainRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorStorageRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackNodeRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackRestoreJobRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackSystemNotificationRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVmFlavorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.task.observer.TaskCancellationObserver;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.task.observer.TaskObserver;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeTypeResponse;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.core.InstanceDeployStep;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.NameGuidAndExternalId;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.VolumeDeployFacade;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.v2v.ConvertedFileAdapter;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Instances come only from the `of` and `forTest` factories, because the constructor is private.
 */
public class DefaultImporter {

  /**
   * Passed on both to the volume deploy facade and to the import workflow, so both report to the
   * same observer.
   */
  private final TaskObserver taskObserver;
  private final OpenstackConnectorProvider openstackConnector;
  private final OpenstackAllocatedResourceRepository allocatedResourceRepository;
  private final OpenstackNodeRepository nodeRepository;
  /**
   * Used only on the conversion path of `start`, to turn a `ConversionResult` into import files.
   */
  private final ConvertedFileAdapter convertedFileAdapter;
  /**
   * Both factories set this to `ConversionFacade.create()`.
   */
  private final ConversionUseCase conversionUseCase;
  private final ToggleClient toggleClient;
  private final OpenstackDataTransferFactory dataTransferFactory;
  private final OpenstackAuthenticationDomainRepository authenticationDomainRepository;
  private final OpenstackVirtualMachineRepository virtualMachineRepository;
  private final OpenstackVirtualMachineDiskRepository virtualMachineDiskRepository;
  private final OpenstackHypervisorStorageRepository hypervisorStorageRepository;
  private final OpenstackProjectRepository projectRepository;
  private final OpenstackVmFlavorRepository vmFlavorRepository;
  private final OpenstackHypervisorClusterRepository hypervisorClusterRepository;
  private final OpenstackAccessKeyRepository accessKeyRepository;
  private final OpenstackRestoreJobRepository restoreJobRepository;
  private final OpenstackSystemNotificationRepository systemNotificationRepository;


  /**
   * Wraps the task in a `TaskCancellationObserver` and builds a converted-file adapter bound to
   * this task. The parameters come in a different order from the constructor's, with
   * `allocatedResourceRepository` last here and third there, so keep the two in step when adding
   * or moving a dependency.
   */
  public static DefaultImporter of(Task task, OpenstackConnectorProvider openstackConnector, ToggleClient toggleClient,
                                   OpenstackDataTransferFactory dataTransferFactory, OpenstackAuthenticationDomainRepository authenticationDomainRepository,
                                   OpenstackVirtualMachineRepository virtualMachineRepository, OpenstackVirtualMachineDiskRepository virtualMachineDiskRepository,
                                   OpenstackHypervisorStorageRepository hypervisorStorageRepository, OpenstackNodeRepository nodeRepository,
                                   OpenstackProjectRepository projectRepository, OpenstackVmFlavorRepository vmFlavorRepository,
                                   OpenstackHypervisorClusterRepository hypervisorClusterRepository, OpenstackAccessKeyRepository accessKeyRepository,
                                   OpenstackRestoreJobRepository restoreJobRepository, OpenstackSystemNotificationRepository systemNotificationRepository, OpenstackAllocatedResourceRepository allocatedResourceRepository) {
    // Built from the same connector and disk repository that the importer keeps, so converted
    // files and the later deploy steps share them.
    ConvertedFileAdapter convertToOpenstack = ConvertedFileAdapter.create(task, openstackConnector, virtualMachineDiskRepository);

    return new DefaultImporter(new TaskCancellationObserver(task), openstackConnector, allocatedResourceRepository,
        nodeRepository, convertToOpenstack, ConversionFacade.create(), toggleClient, dataTransferFactory,
        authenticationDomainRepository, virtualMachineRepository, virtualMachineDiskRepository,
        hypervisorStorageRepository, projectRepository, vmFlavorRepository,
        hypervisorClusterRepository, accessKeyRepository, restoreJobRepository, systemNotificationRepository);
  }

  /**
   * Package-private factory that takes a ready `TaskObserver` instead of deriving one from a task.
   * The adapter is created with a null task, because no task is available at build time.
   */
  static DefaultImporter forTest(TaskObserver taskObserver, OpenstackConnectorProvider openstackConnector,
                                 ToggleClient toggleClient, OpenstackAllocatedResourceRepository allocatedResourceRepository,
                                 OpenstackDataTransferFactory dataTransferFactory, OpenstackNodeRepository nodeRepository,
                                 OpenstackAuthenticationDomainRepository authenticationDomainRepository,
                                 OpenstackVirtualMachineRepository virtualMachineRepository, OpenstackVirtualMachineDiskRepository virtualMachineDiskRepository,
                                 OpenstackHypervisorStorageRepository hypervisorStorageRepository, OpenstackProjectRepository projectRepository,
                                 OpenstackVmFlavorRepository vmFlavorRepository, OpenstackHypervisorClusterRepository hypervisorClusterRepository,
                                 OpenstackAccessKeyRepository accessKeyRepository, OpenstackRestoreJobRepository restoreJobRepository,
                                 OpenstackSystemNotificationRepository systemNotificationRepository) {
    ConvertedFileAdapter vmwareToOpenstack = ConvertedFileAdapter.create(null, openstackConnector,
        virtualMachineDiskRepository);

    return new DefaultImporter(taskObserver, openstackConnector, allocatedResourceRepository, nodeRepository, vmwareToOpenstack,
        ConversionFacade.create(), toggleClient, dataTransferFactory, authenticationDomainRepository,
        virtualMachineRepository, virtualMachineDiskRepository, hypervisorStorageRepository, projectRepository,
        vmFlavorRepository, hypervisorClusterRepository, accessKeyRepository, restoreJobRepository, systemNotificationRepository);
  }

  /**
   * Runs the whole restore for one VM. It authorizes, builds the deploy steps, gets and checks the
   * import files, then returns whatever `ImportWorkflow.run` returns. Failures from any
   * repository, the conversion or the workflow propagate to the caller. Nothing is caught here.
   */
  public ImportContext start(NameGuidAndType vmNameGuidAndType, List<RestoredBackupFile> restoredFiles, Task task) throws IOException {
    // Both lookups use internal ids carried by the task: the restore project id and the
    // authentication domain id.
    OpenstackProject targetProject = projectRepository.get(task.getRestoreProjectInternalId());
    String password = authenticationDomainRepository.getPassword(task.getAuthenticationDomainInternalId());

    // Must stay ahead of the other connector calls below. Those include the volume type listing on
    // the standard path and every step the workflow runs through this same connector instance.
    openstackConnector.authorizeToProject(targetProject, password);

    // A new facade is built on every call, with a data transfer made for these restored files and
    // this task.
    VolumeDeployFacade volumeManager = getVolumeDeployStep(task, restoredFiles, nodeRepository, allocatedResourceRepository);
    // Built before the import files are known, so a failure in conversion or mapping happens after
    // these objects exist but before anything is deployed.
    ImportWorkflow importWorkflow = getImportWorkflow(volumeManager, taskObserver, task);
    List<ImportFile> importFiles;

    // The validator decides per task whether the restored files go through conversion or through
    // the standard mapper.
    if (ConversionCommonValidator.create(task).isConversionTask()) {
      ConversionResult conversionResult = conversionUseCase.convert(ConversionCommand.of(restoredFiles, task));
      importFiles = convertedFileAdapter.getImportFiles(conversionResult);
    } else {
      importFiles = getStandardImportFiles(restoredFiles, task);
    }

    // Runs after either path and before the workflow, so a disk without a usable size stops the
    // restore before any deploy step runs.
    validateDiskSize(importFiles);

    // The project's UUID fills the external id slot of `NameGuidAndExternalId`, next to its name
    // and GUID.
    ImportContext context = ImportContext.of(importFiles, vmNameGuidAndType, new NameGuidAndExternalId(targetProject.getName(), targetProject.getGuid(), targetProject.getUuid()));
    return importWorkflow.run(context);
  }

  /**
   * Checks only files for which `isDisk` is true. Other files pass through whatever their size.
   * The first failing disk throws, so later disks are not checked.
   */
  private void validateDiskSize(List<ImportFile> importFiles) {
    importFiles
        .stream()
        .filter(ImportFile::isDisk)
        .forEach(disk -> {
      // Null is tested first because `getSize()` returns a boxed value, and comparing null with 1
      // would fail on unboxing. A size of 0 or a negative size is rejected and 1 is accepted. The
      // message says size 0 for a null size too, and it names the disk by target name and source
      // GUID.
      if (disk.getSize() == null || disk.getSize() < 1) {
        throw new IllegalArgumentException(
            String.format("Found disk with size 0. Please provide a valid disk size. Disk ID: %s [%s]",
                          disk.getTargetName(), disk.getSourceDiskGuid())
        );
      }
    });
  }

  /**
   * The repository parameters shadow the same-named fields, and `start` passes the fields
   * themselves, so the values are identical. A fresh `IOFileProvider` and `CommandExecutor` are
   * made for each facade.
   */
  private VolumeDeployFacade getVolumeDeployStep(Task task, List<RestoredBackupFile> restoredFiles, OpenstackNodeRepository nodeRepository, OpenstackAllocatedResourceRepository allocatedResourceRepository) {
    return VolumeDeployFacade.of(taskObserver, openstackConnector, allocatedResourceRepository,
        nodeRepository, dataTransferFactory.forRestore(restoredFiles, task),
        new IOFileProvider(), toggleClient, new CommandExecutor());
  }

  /**
   * Puts the volume step, a new `ImageDeployStep` on the shared connector and an
   * `InstanceDeployStep` together into one workflow. The instance step gets the repositories, task
   * and toggle client it needs to create the instance.
   */
  private ImportWorkflow getImportWorkflow(VolumeDeployFacade volumeDeployStep, TaskObserver taskObserver, Task task) {

    return ImportWorkflow.of(task, taskObserver, volumeDeployStep, new ImageDeployStep(openstackConnector),
        InstanceDeployStep.create(openstackConnector, virtualMachineRepository, projectRepository, vmFlavorRepository,
            hypervisorClusterRepository, accessKeyRepository, task, toggleClient, restoreJobRepository,
            systemNotificationRepository), toggleClient);
  }

  /**
   * Builds import files without conversion. It takes the external ids of all volume types the
   * connector lists, finds the restore zone by the task's cluster id, and hands both to
   * `ImportFileMapper` with the restored files and the task's files.
   */
  private List<ImportFile> getStandardImportFiles(List<RestoredBackupFile> restoredFiles, Task task) {
    // Only the external ids are kept. For example, two listed volume types produce a list of their
    // two external id strings, in listing order.
    List<String> volumeTypeIds = this.openstackConnector.volumeType().listResponses().stream().map(VolumeTypeResponse::getExternalId)
        .collect(Collectors.toList());

    OpenstackHypervisorCluster zone = hypervisorClusterRepository.getByUuid(task.getRestoreClusterId());
    // An unknown cluster id ends the restore with an `IllegalArgumentException` that quotes the
    // id, before any mapping is done.
    if (zone == null) {
      throw new IllegalArgumentException("Zone not found for restore cluster ID: " + task.getRestoreClusterId());
    }

    // A new mapper is made for each call. The zone is passed by name, not as the cluster object.
    return new ImportFileMapper(
        virtualMachineDiskRepository,
        hypervisorStorageRepository
    ).map(restoredFiles, task.getTaskFiles(), zone.getName(), volumeTypeIds);
  }


  /**
   * Only assigns the given dependencies to the final fields, with no null checks and no copying.
   */
  private DefaultImporter(TaskObserver taskObserver, OpenstackConnectorProvider openstackConnector,
                          OpenstackAllocatedResourceRepository allocatedResourceRepository, OpenstackNodeRepository nodeRepository,
                          ConvertedFileAdapter convertedFileAdapter, ConversionUseCase conversionUseCase,
                          ToggleClient toggleClient, OpenstackDataTransferFactory dataTransferFactory,
                          OpenstackAuthenticationDomainRepository authenticationDomainRepository,
                          OpenstackVirtualMachineRepository virtualMachineRepository, OpenstackVirtualMachineDiskRepository virtualMachineDiskRepository,
                          OpenstackHypervisorStorageRepository hypervisorStorageRepository, OpenstackProjectRepository projectRepository,
                          OpenstackVmFlavorRepository vmFlavorRepository, OpenstackHypervisorClusterRepository hypervisorClusterRepository,
                          OpenstackAccessKeyRepository accessKeyRepository, OpenstackRestoreJobRepository restoreJobRepository, OpenstackSystemNotificationRepository systemNotificationRepository) {
    this.taskObserver = taskObserver;
    this.openstackConnector = openstackConnector;
    this.allocatedResourceRepository = allocatedResourceRepository;
    this.nodeRepository = nodeRepository;
    this.convertedFileAdapter = convertedFileAdapter;
    this.conversionUseCase = conversionUseCase;
    this.toggleClient = toggleClient;
    this.dataTransferFactory = dataTransferFactory;
    this.authenticationDomainRepository = authenticationDomainRepository;
    this.virtualMachineRepository = virtualMachineRepository;
    this.virtualMachineDiskRepository = virtualMachineDiskRepository;
    this.hypervisorStorageRepository = hypervisorStorageRepository;
    this.projectRepository = projectRepository;
    this.vmFlavorRepository = vmFlavorRepository;
    this.hypervisorClusterRepository = hypervisorClusterRepository;
    this.accessKeyRepository = accessKeyRepository;
    this.restoreJobRepository = restoreJobRepository;
    this.systemNotificationRepository = systemNotificationRepository;
  }
}
