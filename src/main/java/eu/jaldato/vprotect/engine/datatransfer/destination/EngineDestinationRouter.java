package eu.jaldato.vprotect.engine.datatransfer.destination;

/**
 * Routes transfers to the destinations the engine supports.
 */
public final class EngineDestinationRouter {

    private EngineDestinationRouter() {
    }

    public static EngineDestinationRouter supported() {
        return new EngineDestinationRouter();
    }
}
