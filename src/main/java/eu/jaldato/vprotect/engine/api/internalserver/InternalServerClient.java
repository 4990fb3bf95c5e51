/*
 * Sends GET requests to the management server and turns the JSON answers into Java objects with
 * Jackson. get and list build the path and the expected type and hand both to fetch. fetch sends
 * the request and maps the status: a 404 becomes null only for get, and any other non-2xx answer
 * throws.
 */
package eu.jaldato.vprotect.engine.api.internalserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import eu.jaldato.vprotect.engine.exception.ExternalAPIException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Reads the management server's collections as JSON: one entity by guid, or a list filtered by
 * field values.
 */
final class InternalServerClient {

    /**
     * Shared by all clients. Unknown JSON fields are ignored, so domain classes may declare only
     * the fields they use.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final HttpClient http = HttpClient.newHttpClient();
    private final String baseUrl;

    InternalServerClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * {@code GET {base}/{collection}/{guid}}; null when the server has no such entity (404).
     */
    <T> T get(String collection, String guid, Class<T> type) {
        // The guid goes into the path as given, without URL encoding.
        return fetch(collection + "/" + guid, MAPPER.constructType(type), true);
    }

    /**
     * {@code GET {base}/{collection}?field=value&...}; filters come as field, value pairs, and a
     * pair whose value is null is left out.
     */
    <T> List<T> list(String collection, Class<T> type, Object... filters) {
        // filters must hold an even count. For example ("hvManager", "h1", "uuid", null) gives
        // ?hvManager=h1. With no filters, or only null values, the query is a lone ?.
        String query = IntStream.iterate(0, i -> i < filters.length, i -> i + 2)
                .filter(i -> filters[i + 1] != null)
                .mapToObj(i -> filters[i] + "=" + URLEncoder.encode(filters[i + 1].toString(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&", "?", ""));
        return fetch(collection + query, MAPPER.getTypeFactory().constructCollectionType(List.class, type), false);
    }

    private <T> T fetch(String path, JavaType type, boolean missingIsNull) {
        try {
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(baseUrl + "/" + path)).build(),
                    HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() == 404 && missingIsNull) {
                return null;
            }
            // Integer division groups statuses by hundreds: 200 and 204 pass, while 301, 500, or a
            // 404 from list, throw with the body in the message.
            if (response.statusCode() / 100 != 2) {
                throw new ExternalAPIException("GET " + path + " answered " + response.statusCode() + ": " + response.body());
            }
            return MAPPER.readValue(response.body(), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before throwing, so callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ExternalAPIException("Interrupted while reading " + path);
        }
    }
}
