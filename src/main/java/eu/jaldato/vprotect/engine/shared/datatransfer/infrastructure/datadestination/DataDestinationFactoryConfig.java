package eu.jaldato.vprotect.engine.shared.datatransfer.infrastructure.datadestination;

/**
 * Settings of the destinations of a transfer.
 */
public interface DataDestinationFactoryConfig {
}
