/*
 * Stand-in for an OpenStack cloud (Keystone, Nova, Cinder and Glance), for the tests only. It is one
 * in-memory cloud with projects and their passwords, volume types, volumes and images each backed by a
 * file in a folder, servers with their volumes and ports, and Cinder snapshots. It serves both the
 * connector (OpenstackConnectorProvider) and the API factory (OpenStackApiFactory); calls are scoped to
 * the project last authorized or switched to (all projects before that).
 */
package standin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import eu.jaldato.vprotect.engine.exception.ExternalAPIException;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackApiFactory;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackServerApi;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.factory.OpenStackVolumeApi;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.ImageApi;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.ServerApi;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.VolumeApi;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.VolumeTypeApi;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackProject;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.action.ActionResponse;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.image.ImageRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeAttachmentRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volume.VolumeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model.volumetype.VolumeTypeRecord;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.instancebuilder.OpenstackServerBuilderCommands;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.port.OpenstackPortRestoreCommand;
import org.apache.commons.io.FileUtils;
import org.openstack4j.openstack.compute.domain.NovaServer;
import org.openstack4j.openstack.storage.block.domain.CinderVolume;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class InMemoryOpenstackCloud implements OpenstackConnectorProvider, OpenStackApiFactory {

    private static final ObjectMapper JSON = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /** A Nova server as the cloud holds it. */
    public record StoredServer(String id, String name, String tenantId, String zone, List<String> volumeIds,
                               List<OpenstackPortRestoreCommand> ports, Map<String, String> metadata) {
    }

    /** A Cinder snapshot as the cloud holds it. */
    public record StoredSnapshot(String id, String volumeId, String name, String tenantId) {
    }

    private final Path folder;
    private final Map<String, String> passwords = new HashMap<>();
    private final List<VolumeTypeRecord> volumeTypes = new ArrayList<>();
    private final Map<String, VolumeRecord> volumes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> volumeMetadata = new HashMap<>();
    private final Map<String, ImageRecord> images = new LinkedHashMap<>();
    private final Map<String, StoredServer> servers = new LinkedHashMap<>();
    private final List<StoredSnapshot> snapshots = new ArrayList<>();
    private final List<String> volumesAttachedToNode = new ArrayList<>();
    private String project;
    private int sessionRefreshes;

    /**
     * Volume and image files are kept in the given folder.
     */
    public InMemoryOpenstackCloud(Path folder) {
        this.folder = folder;
    }

    public void addProject(String projectId, String password) {
        passwords.put(projectId, password);
    }

    public void addVolumeType(String id, String name) {
        volumeTypes.add(new VolumeTypeRecord(id, name));
    }

    /**
     * Adds a volume as given, with an empty backing file of its size.
     */
    public void addVolume(VolumeRecord volume) {
        volumes.put(volume.externalId(), volume);
        allocate(volume);
    }

    public ImageRecord addImage(String id, String name, byte[] content) {
        write(file(id), content);
        ImageRecord image = new ImageRecord(id, name, content.length);
        images.put(id, image);
        return image;
    }

    /**
     * Adds a server in the given project with the volumes attached in order, as vda, vdb, ...
     */
    public void addServer(String id, String name, String tenantId, List<String> volumeIds) {
        servers.put(id, new StoredServer(id, name, tenantId, null, volumeIds, List.of(), Map.of()));
        attachToServer(id, volumeIds);
    }

    public Map<String, StoredServer> servers() {
        return servers;
    }

    public Map<String, VolumeRecord> volumes() {
        return volumes;
    }

    /** The metadata each volume was created with, by volume id. */
    public Map<String, Map<String, String>> volumeMetadata() {
        return volumeMetadata;
    }

    public List<StoredSnapshot> snapshots() {
        return snapshots;
    }

    public int sessionRefreshes() {
        return sessionRefreshes;
    }

    public Path volumeFile(String volumeId) {
        return file(volumeId);
    }

    @Override
    public void authorizeToProject(OpenstackProject project, String password) {
        if (password == null || !password.equals(passwords.get(project.getUuid()))) {
            throw new ExternalAPIException("401 Unauthorized for project " + project.getUuid());
        }
        this.project = project.getUuid();
    }

    @Override
    public void switchProject(String projectExternalId) {
        this.project = projectExternalId;
    }

    @Override
    public void refreshSession() {
        sessionRefreshes++;
    }

    @Override
    public VolumeApi volume() {
        return new VolumeApi() {
            @Override
            public VolumeRecord get(String id) {
                VolumeRecord volume = volumes.get(id);
                return volume != null && inScope(volume.tenantId()) ? volume : null;
            }

            @Override
            public List<VolumeRecord> list() {
                return volumes.values().stream().filter(volume -> inScope(volume.tenantId())).toList();
            }

            @Override
            public VolumeRecord create(String name, long sizeInBytes, String volumeTypeExternalId, String zone,
                                       Map<String, String> metadata) {
                String type = volumeTypeExternalId == null ? null : volumeTypes.stream()
                        .filter(t -> t.externalId().equals(volumeTypeExternalId)).map(VolumeTypeRecord::name).findFirst()
                        .orElseThrow(() -> new ExternalAPIException("404 Volume type not found: " + volumeTypeExternalId));
                int sizeGib = (int) Math.max(1, (sizeInBytes + FileUtils.ONE_GB - 1) / FileUtils.ONE_GB);
                VolumeRecord volume = new VolumeRecord(UUID.randomUUID().toString(), name, sizeGib, false, null, type, zone,
                        "cinder@standin", project, List.of());
                addVolume(volume);
                volumeMetadata.put(volume.externalId(), metadata == null ? Map.of() : Map.copyOf(metadata));
                return volume;
            }

            @Override
            public String attach(String id) {
                require(get(id), id);
                volumesAttachedToNode.add(id);
                return file(id).toString();
            }

            @Override
            public void detach(String id) {
                volumesAttachedToNode.remove(id);
            }

            @Override
            public ActionResponse remove(String id) {
                VolumeRecord volume = get(id);
                if (volume == null) {
                    return new ActionResponse(false, "404 Volume not found: " + id);
                }
                if (!volume.attachments().isEmpty() || volumesAttachedToNode.contains(id)) {
                    return new ActionResponse(false, "400 Volume is attached: " + id);
                }
                volumes.remove(id);
                volumeMetadata.remove(id);
                delete(file(id));
                return new ActionResponse(true, null);
            }
        };
    }

    @Override
    public VolumeTypeApi volumeType() {
        return () -> List.copyOf(volumeTypes);
    }

    @Override
    public ImageApi image() {
        return new ImageApi() {
            @Override
            public ImageRecord get(String id) {
                // Images are returned whatever project is in scope, unlike Glance, where a private
                // image is visible only to its owner project and admins.
                return images.get(id);
            }

            @Override
            public ImageRecord upload(String name, Path file) {
                try {
                    return addImage(UUID.randomUUID().toString(), name, Files.readAllBytes(file));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }

    @Override
    public ServerApi server() {
        return new ServerApi() {
            @Override
            public String create(String name, OpenstackServerBuilderCommands commands, List<String> volumeIds,
                                 Map<String, String> metadata) {
                volumeIds.forEach(id -> require(volume().get(id), id));
                String id = UUID.randomUUID().toString();
                String zone = commands.getRestoreHypervisorCluster() == null ? null : commands.getRestoreHypervisorCluster().getName();
                List<OpenstackPortRestoreCommand> ports = commands.getNetworkRestoreCommand() == null ? List.of()
                        : commands.getNetworkRestoreCommand().getPorts();
                servers.put(id, new StoredServer(id, name, commands.getRestoreProject().externalId(), zone, volumeIds, ports,
                        metadata == null ? Map.of() : Map.copyOf(metadata)));
                attachToServer(id, volumeIds);
                return id;
            }

            @Override
            public ActionResponse remove(String id) {
                StoredServer server = servers.get(id);
                if (server == null || !inScope(server.tenantId())) {
                    return new ActionResponse(false, "404 Server not found: " + id);
                }
                servers.remove(id);
                // Deleting a server here keeps all its volumes and only clears their attachments,
                // whereas Nova also deletes volumes attached with delete_on_termination set.
                server.volumeIds().forEach(volumeId -> volumes.computeIfPresent(volumeId, (k, v) -> withAttachments(v, List.of())));
                return new ActionResponse(true, null);
            }
        };
    }

    @Override
    public OpenStackServerApi createServerApi() {
        return uuid -> {
            StoredServer server = servers.get(uuid);
            if (server == null || !inScope(server.tenantId())) {
                return null;
            }
            return JSON.convertValue(Map.of("id", server.id(), "name", server.name(), "tenant_id", server.tenantId(),
                    "os-extended-volumes:volumes_attached", server.volumeIds().stream().map(id -> Map.of("id", id)).toList()),
                    NovaServer.class);
        };
    }

    @Override
    public OpenStackVolumeApi createVolumeApi() {
        return new OpenStackVolumeApi() {
            @Override
            public List<CinderVolume> listAll() {
                return volume().list().stream().map(v -> JSON.convertValue(Map.of("id", v.externalId(), "name", v.name(),
                        "size", v.size(), "volume_type", Objects.toString(v.volumeType(), "")), CinderVolume.class)).toList();
            }

            @Override
            public String createSnapshot(String volumeId, String snapshotName) {
                require(volume().get(volumeId), volumeId);
                String id = UUID.randomUUID().toString();
                snapshots.add(new StoredSnapshot(id, volumeId, snapshotName, project));
                return id;
            }
        };
    }

    private boolean inScope(String tenantId) {
        return project == null || project.equals(tenantId);
    }

    private void attachToServer(String serverId, List<String> volumeIds) {
        for (int i = 0; i < volumeIds.size(); i++) {
            String device = "/dev/vd" + (char) ('a' + i);
            VolumeAttachmentRecord attachment = new VolumeAttachmentRecord(volumeIds.get(i), serverId, volumeIds.get(i), device);
            volumes.computeIfPresent(volumeIds.get(i), (k, v) -> withAttachments(v, List.of(attachment)));
        }
    }

    private static VolumeRecord withAttachments(VolumeRecord v, List<VolumeAttachmentRecord> attachments) {
        return new VolumeRecord(v.externalId(), v.name(), v.size(), v.bootable(), v.imageRef(), v.volumeType(), v.zone(),
                v.host(), v.tenantId(), attachments);
    }

    private static void require(VolumeRecord volume, String id) {
        if (volume == null) {
            throw new ExternalAPIException("404 Volume not found: " + id);
        }
    }

    private Path file(String id) {
        return folder.resolve(id);
    }

    private void allocate(VolumeRecord volume) {
        try (RandomAccessFile file = new RandomAccessFile(file(volume.externalId()).toFile(), "rw")) {
            file.setLength(volume.size() == null ? 0 : volume.size() * FileUtils.ONE_GB);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(Path file, byte[] content) {
        try {
            Files.write(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void delete(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
