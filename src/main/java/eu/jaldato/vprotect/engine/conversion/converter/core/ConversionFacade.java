package eu.jaldato.vprotect.engine.conversion.converter.core;

import eu.jaldato.vprotect.engine.api.domain.BackupFile;
import eu.jaldato.vprotect.engine.api.enums.BackupFileFormat;
import eu.jaldato.vprotect.engine.cmdexecutor.CommandExecutor;
import eu.jaldato.vprotect.engine.conversion.converter.usecase.ConversionCommand;
import eu.jaldato.vprotect.engine.conversion.converter.usecase.ConversionResult;
import eu.jaldato.vprotect.engine.conversion.converter.usecase.ConversionUseCase;
import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;

import java.io.IOException;
import java.util.List;

/**
 * Converts each restored disk to a raw file next to it with qemu-img, and points the restored
 * file at that copy, since restorePath is where a file's data lies now.
 */
public final class ConversionFacade implements ConversionUseCase {

    private final CommandExecutor commandExecutor = new CommandExecutor();

    private ConversionFacade() {
    }

    public static ConversionFacade create() {
        return new ConversionFacade();
    }

    @Override
    public ConversionResult convert(ConversionCommand command) throws IOException {
        for (RestoredBackupFile file : command.getRestoredFiles()) {
            BackupFile backupFile = file.getBackupFile();
            if (backupFile.isDisk() && backupFile.getFormat() != BackupFileFormat.EXCLUDED_DISK) {
                String rawPath = file.getRestorePath() + ".raw";
                commandExecutor.exec(List.of("qemu-img", "convert", "-O", "raw", file.getRestorePath(), rawPath), true);
                file.setRestorePath(rawPath);
            }
        }
        return new ConversionResult(command.getRestoredFiles());
    }
}
