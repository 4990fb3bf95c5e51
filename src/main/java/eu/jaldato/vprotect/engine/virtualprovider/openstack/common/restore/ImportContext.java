package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import eu.jaldato.vprotect.engine.api.dto.NameGuidAndType;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.NameGuidAndExternalId;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.ImportedVolume;
import lombok.Data;
import lombok.RequiredArgsConstructor;

import java.util.List;
import java.util.Map;

/**
 * State of one import, shared by its deploy steps: what to import, into which project, and what
 * has been made so far.
 */
@Data
@RequiredArgsConstructor(staticName = "of")
public class ImportContext {
  private final List<ImportFile> importFiles;
  private final NameGuidAndType vm;
  private final NameGuidAndExternalId project;
  private Map<String, String> metadata;
  /** In an instant restore the volumes are made over the restored files and no data is copied. */
  private boolean instantRestore;
  private List<ImportedVolume> importedVolumes;
  private ImportedInstance importedInstance;

  public String getInstanceExternalId() {
    return importedInstance == null ? null : importedInstance.getServer().getExternalId();
  }
}
