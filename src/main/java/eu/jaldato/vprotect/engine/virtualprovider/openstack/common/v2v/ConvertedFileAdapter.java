package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.v2v;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.conversion.converter.usecase.ConversionResult;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.connector.modularized.OpenstackConnectorProvider;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackVirtualMachineDiskRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportFile;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.ImportFileMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Turns converted files into import files, mapped as restored files are, but sized by the
 * converted disk (a converted file's size is the disk's full size) and with no zone or volume
 * type, so Cinder's defaults apply.
 */
public class ConvertedFileAdapter {

    private final Task task;
    private final ImportFileMapper mapper;

    private ConvertedFileAdapter(Task task, ImportFileMapper mapper) {
        this.task = task;
        this.mapper = mapper;
    }

    public static ConvertedFileAdapter create(Task task, OpenstackConnectorProvider connector,
                                              OpenstackVirtualMachineDiskRepository diskRepository) {
        return new ConvertedFileAdapter(task, new ImportFileMapper(diskRepository, null));
    }

    public List<ImportFile> getImportFiles(ConversionResult result) throws IOException {
        List<RestoredBackupFile> files = result.getFiles();
        // A null task (DefaultImporter.forTest) has no task files, so backup file names are used.
        List<ImportFile> importFiles = mapper.map(files, task == null ? List.of() : task.getTaskFiles(), null, List.of());
        for (int i = 0; i < files.size(); i++) {
            if (importFiles.get(i).isDisk() && files.get(i).getRestorePath() != null) {
                importFiles.get(i).setSize(Files.size(Path.of(files.get(i).getRestorePath())));
            }
        }
        return importFiles;
    }
}
