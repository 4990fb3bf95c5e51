/*
 * Implements the VM snapshot calls on an OpenStackApiFactory. Every call goes through this one
 * factory, whose switchProject is given the VM's project. The volume ids come from the
 * attached-volume list of the Nova server whose id is the VM's uuid.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.diskattachment.snapshot;

import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackApiFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackVolumeApi;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * ApiFactoryWrapper over the Nova and Cinder APIs of an OpenStackApiFactory.
 */
class OpenstackApiFactoryWrapper implements ApiFactoryWrapper {

    /**
     * Second precision only, so two snapshots taken for one VM within the same second share a
     * name.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final OpenStackApiFactory apiFactory;

    OpenstackApiFactoryWrapper(OpenStackApiFactory apiFactory) {
        this.apiFactory = apiFactory;
    }

    @Override
    public void switchProject(VirtualMachine vm) {
        apiFactory.switchProject(vm.getProject());
    }

    /**
     * The snapshots are named "<vm uuid>_<local time as yyyyMMddHHmmss>".
     */
    @Override
    public String createSnapshot(VirtualMachine vm) {
        String name = vm.getUuid() + "_" + LocalDateTime.now().format(TIME);
        OpenStackVolumeApi volumeApi = apiFactory.createVolumeApi();
        // Makes one Cinder snapshot per attached volume, all with the same name. A VM with no
        // attached volumes gets no snapshot, yet the name is still returned.
        fetchVmDisk(vm).forEach(volumeId -> volumeApi.createSnapshot(volumeId, name));
        return name;
    }

    @Override
    public List<String> fetchVmDisk(VirtualMachine vm) {
        return apiFactory.createServerApi().fetch(vm.getUuid()).getOsExtendedVolumesAttached();
    }
}
