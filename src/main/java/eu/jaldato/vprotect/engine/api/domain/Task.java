package eu.jaldato.vprotect.engine.api.domain;

import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.dto.NameGuidAndType;
import eu.jaldato.vprotect.engine.api.enums.TaskType;
import lombok.Data;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One engine task (backup, restore, instant restore). It is shared between the steps of the task,
 * which read its settings and record what they did in it.
 */
@Data
public class Task {
    private String guid;
    private TaskType type;
    private HypervisorManager hypervisorManager;
    private AuthenticationDomain authenticationDomain;
    private String authenticationDomainInternalId;
    private NameGuidAndType protectedEntity;
    private Set<OffsetDateTime> trustedCertificateCreationTimesSet = Set.of();
    private String nodeInternalId;
    private String nfsStorageId;
    private String restoreProjectInternalId;
    private NameAndGuid restoreProject;
    private String restoreClusterId;
    private boolean restoreToOriginalVolumeType = true;
    private List<TaskFile> taskFiles = new ArrayList<>();
    private List<RestoredNetwork> restoreNetworks = new ArrayList<>();
    private OpenstackSnapshotStrategy snapshotStrategy;
    /**
     * Set by whoever cancels the task; running steps check it between units of work.
     */
    private volatile boolean cancelled;
}
