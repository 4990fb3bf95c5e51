/*
 * Stand-in for the management server (the "internal server") that the engine's repositories read
 * over HTTP and JSON. It serves under /api the collections of a JSON file (top-level object:
 * collection name to an array of objects): GET /api/{collection}/{guid} gives the object with that
 * guid (404 if none), GET /api/{collection}?field=value&... the objects whose fields equal the
 * values (a field holding an object matches on its "guid"; booleans and numbers compare as text).
 * The file is read on every request, so edits to it show at once.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

/**
 * The management server stand-in; start() runs it in-process, main() by hand.
 */
public final class ManagementServerStandIn implements AutoCloseable {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final Path file;

    private ManagementServerStandIn(Path file, int port) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /**
     * Port 0 takes a free port; port() tells which.
     */
    public static ManagementServerStandIn start(Path file, int port) throws IOException {
        return new ManagementServerStandIn(file, port);
    }

    /**
     * Arguments: the JSON file and the port. Serves until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("Serving on http://localhost:" + start(Path.of(args[0]), Integer.parseInt(args[1])).port() + "/api");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        Iterable<JsonNode> entities = MAPPER.readTree(file.toFile()).path(path[0]);
        JsonNode answer;
        if (path.length > 1) {
            answer = StreamSupport.stream(entities.spliterator(), false)
                    .filter(entity -> entity.path("guid").asText().equals(path[1])).findFirst().orElse(null);
        } else {
            ArrayNode matching = MAPPER.createArrayNode();
            String query = exchange.getRequestURI().getRawQuery();
            entities.forEach(entity -> {
                if (query == null || query.isEmpty() || matches(entity, query)) {
                    matching.add(entity);
                }
            });
            answer = matching;
        }
        byte[] body = answer == null ? new byte[0] : MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static boolean matches(JsonNode entity, String query) {
        for (String filter : query.split("&")) {
            String[] pair = filter.split("=", 2);
            JsonNode field = entity.path(URLDecoder.decode(pair[0], StandardCharsets.UTF_8));
            String value = field.isObject() ? field.path("guid").asText() : field.asText();
            if (!value.equals(URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8))) {
                return false;
            }
        }
        return true;
    }
}
