package eu.jaldato.vprotect.engine.api.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reference to an engine entity: its guid and its display name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NameAndGuid {
    private String guid;
    private String name;
}
