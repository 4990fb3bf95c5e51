package eu.jaldato.vprotect.engine.kernel.featuretoggle.client;

import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;

/**
 * Makes the feature toggle client of the running engine.
 */
public final class FeatureToggleClientFactory {

    private FeatureToggleClientFactory() {
    }

    public static ToggleClient createProd() {
        return new ToggleClient() {
        };
    }
}
