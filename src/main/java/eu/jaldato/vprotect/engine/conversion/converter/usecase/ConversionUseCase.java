package eu.jaldato.vprotect.engine.conversion.converter.usecase;

import java.io.IOException;

/**
 * Converts the restored disks of a task for the target platform.
 */
public interface ConversionUseCase {

    ConversionResult convert(ConversionCommand command) throws IOException;
}
