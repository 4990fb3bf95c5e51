package eu.jaldato.vprotect.engine.util;

import org.apache.commons.io.FileUtils;

/**
 * Number formatting helpers.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * A byte count in the largest whole unit, e.g. "10 GB".
     */
    public static String getReadableFileSize(long sizeInBytes) {
        return FileUtils.byteCountToDisplaySize(sizeInBytes);
    }
}
