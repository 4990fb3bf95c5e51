/*
 * Storage provider settings: its guid, its type and whether all certificates are trusted.
 */
package eu.jaldato.vprotect.engine.api.domain;

import eu.jaldato.vprotect.engine.api.enums.StorageProviderType;
import lombok.Data;

@Data
public class StorageProvider {
    private String guid;
    private StorageProviderType type;
    private boolean trustAllCerts;
}
