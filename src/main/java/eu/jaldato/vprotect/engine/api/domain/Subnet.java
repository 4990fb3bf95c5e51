/*
 * Subnet of a restored network, given by its uuid alone.
 */
package eu.jaldato.vprotect.engine.api.domain;

import lombok.Data;

@Data
public class Subnet {
    private String uuid;
}
