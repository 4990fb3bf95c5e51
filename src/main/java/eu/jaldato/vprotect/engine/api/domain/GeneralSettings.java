package eu.jaldato.vprotect.engine.api.domain;

import lombok.Data;

/**
 * General settings of a backup node; generalExportPath is the root its exports go under.
 */
@Data
public class GeneralSettings {
    private String generalExportPath;
}
