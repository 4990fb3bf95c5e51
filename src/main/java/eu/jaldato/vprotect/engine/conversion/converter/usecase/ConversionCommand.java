package eu.jaldato.vprotect.engine.conversion.converter.usecase;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import lombok.Value;

import java.util.List;

/**
 * The restored files of a task to convert.
 */
@Value
public class ConversionCommand {
    List<RestoredBackupFile> restoredFiles;

    public static ConversionCommand of(List<RestoredBackupFile> restoredFiles, Task task) {
        return new ConversionCommand(restoredFiles);
    }
}
