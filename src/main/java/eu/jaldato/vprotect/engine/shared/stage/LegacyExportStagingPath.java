package eu.jaldato.vprotect.engine.shared.stage;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.domain.protectedentities.VirtualMachine;
import lombok.AllArgsConstructor;
import lombok.SneakyThrows;

import java.io.File;

import static eu.jaldato.vprotect.engine.shared.newnodepathfeature.NewNodePathRouter.createProd;
import static org.apache.commons.io.FileUtils.forceMkdir;

/**
 * The staging folder of one VM's exported files in one task: `<export folder>/<task guid>/<vm guid>`.
 */
@AllArgsConstructor
public class LegacyExportStagingPath {
    private final Task task;
    private final VirtualMachine vm;

    /**
     * The path of the named file in the staging folder, which is created if missing.
     */
    @SneakyThrows
    public String filePath(String name) {
        File folder = new File(String.format("%s/%s/%s", createProd().createExportFolderPath(), task.getGuid(), vm.getGuid()));
        forceMkdir(folder);
        return new File(folder, name).getPath();
    }
}
