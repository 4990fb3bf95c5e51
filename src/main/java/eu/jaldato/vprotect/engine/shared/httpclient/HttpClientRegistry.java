/*
 * Instances come only from create, which gives a new one on each call.
 */
package eu.jaldato.vprotect.engine.shared.httpclient;

/**
 * The engine's HTTP clients.
 */
public final class HttpClientRegistry {

    private HttpClientRegistry() {
    }

    public static HttpClientRegistry create() {
        return new HttpClientRegistry();
    }
}
