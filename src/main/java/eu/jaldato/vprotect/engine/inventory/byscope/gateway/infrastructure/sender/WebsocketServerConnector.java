package eu.jaldato.vprotect.engine.inventory.byscope.gateway.infrastructure.sender;

/**
 * Sends inventory results to the management server over a websocket.
 */
public class WebsocketServerConnector implements ServerConnector {
}
