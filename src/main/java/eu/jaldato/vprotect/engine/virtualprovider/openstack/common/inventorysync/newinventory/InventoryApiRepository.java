/*
 * Implements InventoryRepository by handing each inventory read to a dedicated repository injected
 * through the constructor. Most methods pass their arguments straight through and return the
 * delegate's result unchanged. listVms is the one that reshapes data, turning an export-settings
 * response into VmDto objects. The instance holds no state beyond its eight final repository
 * references, so its methods can be called in any order.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.inventorysync.newinventory;

import eu.jaldato.vprotect.engine.api.repository.OpenstackExportSettingsRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAccessKeyRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorClusterRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackHypervisorStorageRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackProjectRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVmFlavorRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAccessKey;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorCluster;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackHypervisorStorage;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachine;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVmFlavor;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.VmDto;

import io.swagger.client.model.InvSyncVmForDiskFetchResponseDto;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class InventoryApiRepository implements InventoryRepository {

  /**
   * Source of the VM list; its response wraps the virtual machines for an hvm and authentication
   * domain pair.
   */
  private final OpenstackExportSettingsRepository openstackExportSettingsRepository;
  private final OpenstackHypervisorStorageRepository hypervisorStorageRepository;
  private final OpenstackVirtualMachineRepository virtualMachineRepository;
  private final OpenstackProjectRepository projectRepository;
  private final OpenstackVmFlavorRepository vmFlavorRepository;
  private final OpenstackHypervisorClusterRepository hypervisorClusterRepository;
  private final OpenstackAccessKeyRepository accessKeyRepository;
  private final OpenstackHypervisorRepository hypervisorRepository;

  /**
   * Stores each repository as given with no null checks, so a missing one surfaces only when the
   * method that uses it is called.
   */
  public InventoryApiRepository(
      OpenstackExportSettingsRepository openstackExportSettingsRepository,
      OpenstackHypervisorStorageRepository hypervisorStorageRepository,
      OpenstackVirtualMachineRepository virtualMachineRepository,
      OpenstackProjectRepository projectRepository,
      OpenstackVmFlavorRepository vmFlavorRepository,
      OpenstackHypervisorClusterRepository hypervisorClusterRepository,
      OpenstackAccessKeyRepository accessKeyRepository,
      OpenstackHypervisorRepository hypervisorRepository) {
    this.openstackExportSettingsRepository = openstackExportSettingsRepository;
    this.hypervisorStorageRepository = hypervisorStorageRepository;
    this.virtualMachineRepository = virtualMachineRepository;
    this.projectRepository = projectRepository;
    this.vmFlavorRepository = vmFlavorRepository;
    this.hypervisorClusterRepository = hypervisorClusterRepository;
    this.accessKeyRepository = accessKeyRepository;
    this.hypervisorRepository = hypervisorRepository;
  }

  @Override
  public List<VmDto> listVms(
      String hvmInternalId, String authenticationDomainGuid, boolean isPresent) {
    // The response itself must not be null, since getVirtualMachines is called on it directly;
    // only its VM collection may be null or empty.
    InvSyncVmForDiskFetchResponseDto dto =
        openstackExportSettingsRepository.listByHvmAndAuthDomain(
            hvmInternalId, authenticationDomainGuid);
    // CollectionUtils.isEmpty treats a null list like an empty one, so both cases return an
    // immutable empty list instead of failing in the stream below.
    if (CollectionUtils.isEmpty(dto.getVirtualMachines())) {
      return List.of();
    }
    // Each entry is converted by VmDto.of in source order, and Stream.toList returns an
    // unmodifiable list, so callers cannot add to the result.
    return dto.getVirtualMachines().stream().map(VmDto::of).toList();
  }

  @Override
  public List<OpenstackHypervisorStorage> listHvStorages(String hvmInternalId) {
    return this.hypervisorStorageRepository.listByHvManager(hvmInternalId);
  }

  @Override
  public OpenstackVirtualMachine getVm(String vmInternalId) {
    // Returns whatever the VM repository yields for the internal id, without checks or mapping.
    return this.virtualMachineRepository.get(vmInternalId);
  }

  @Override
  public List<OpenstackProject> listProjectByHvmInternalId(String hvmInternalId) {
    return this.projectRepository.listByHypervisorManager(hvmInternalId);
  }

  @Override
  public List<OpenstackVmFlavor> listVmFlavorsByHvmInternalId(String hvmInternalId) {
    return this.vmFlavorRepository.listByHypervisorManager(hvmInternalId);
  }

  @Override
  public List<OpenstackHypervisorCluster> listHvmClusterByHvmInternalId(String hvmInternalId) {
    // Delegates to the cluster repository's list, keyed by the same hvmInternalId as the other
    // per-manager lookups here.
    return this.hypervisorClusterRepository.list(hvmInternalId);
  }

  @Override
  public List<OpenstackAccessKey> listAccessKeysByHvmInternalId(
      String hvmInternalId, String authenticationDomainInternalId) {
    // Only the hvm and authentication domain vary; the remaining three query arguments are fixed
    // at null, null and true on every call.
    return accessKeyRepository.list(
        hvmInternalId, authenticationDomainInternalId, null, null, true);
  }

  @Override
  public List<OpenstackHypervisor> listHypervisors() {
    // Unlike the other reads, this takes no hvmInternalId and returns the repository's detailed
    // hypervisor list as is.
    return hypervisorRepository.listDetailed();
  }
}
