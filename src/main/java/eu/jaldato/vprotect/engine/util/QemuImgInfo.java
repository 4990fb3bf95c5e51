package eu.jaldato.vprotect.engine.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * What is read of `qemu-img info --output json`: the image format.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class QemuImgInfo {
    private String format;
}
