package eu.jaldato.vprotect.featuretoggle.client.usecase;

/**
 * Answers whether a feature toggle is on.
 */
public interface ToggleClient {
}
