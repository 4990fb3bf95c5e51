package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import lombok.Builder;
import lombok.Data;

/**
 * One restored file as it is to be imported: the volume (or image) to make from it and where.
 * sourcePath is filled by the volume deploy with where the file's data lies.
 */
@Data
@Builder
public class ImportFile {
  private String backupFileGuid;
  private String targetName;
  private Long size;
  private String volumeTypeId;
  private String zone;
  private String sourceDiskGuid;
  private boolean disk;
  private boolean image;
  private String sourcePath;
}
