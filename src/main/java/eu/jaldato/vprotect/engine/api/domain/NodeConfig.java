package eu.jaldato.vprotect.engine.api.domain;

import lombok.Data;

/**
 * The configuration of a backup node.
 */
@Data
public class NodeConfig {
    private GeneralSettings generalSettings;
}
