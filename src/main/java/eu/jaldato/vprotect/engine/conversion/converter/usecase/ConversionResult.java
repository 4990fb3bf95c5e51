package eu.jaldato.vprotect.engine.conversion.converter.usecase;

import eu.jaldato.vprotect.engine.task.domain.RestoredBackupFile;
import lombok.Value;

import java.util.List;

/**
 * The restored files after conversion; each converted disk's restorePath is its converted copy.
 */
@Value
public class ConversionResult {
    List<RestoredBackupFile> files;
}
