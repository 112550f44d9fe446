/*
 * Serves an in-memory package store over the JDK HttpServer. handle checks the Bearer header,
 * splits and URL-decodes the path after /api/v1/, and routes on the method, the first segment and
 * the segment count; for example, GET /api/v1/packages/abc/versions/1.0 becomes "GET packages 4".
 * Packages are JSON objects kept in a sorted concurrent map keyed by pkgid, each version sits in
 * its package's versions array, and each repo entry sits in its version's repos array. answer
 * returns null for a 404 and MissingNode for an empty 200, and a RuntimeException becomes a 400
 * that carries its message.
 */
package org.jalrenor.metadata.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Metadata REST service, which cannot be had here: an in-memory store served on
 * the JDK's HttpServer at 127.0.0.1, under /api/v1/. Any non-blank Bearer token is taken (sign-in
 * is not rebuilt). Run with the port as the one argument.
 */
public class MetadataServiceStub {

    private static final ObjectMapper JSON = new ObjectMapper();
    private final Map<String, ObjectNode> packages = new ConcurrentSkipListMap<>();
    private final String serviceId = UUID.randomUUID().toString();

    public static void main(String[] args) throws IOException {
        System.out.println("Metadata service stand-in on " + start(Integer.parseInt(args[0])).getAddress());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", new MetadataServiceStub()::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        System.out.println(method + " " + rawPath + " X-Trace-Id: " + exchange.getRequestHeaders().getFirst("X-Trace-Id")
                + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent"));
        try (exchange) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
                send(exchange, 401, null);
                return;
            }
            List<String> path = Arrays.stream(rawPath.substring("/api/v1/".length()).split("/"))
                    .map(segment -> URLDecoder.decode(segment, UTF_8)).collect(Collectors.toList());
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            JsonNode answer = answer(method + " " + path.get(0) + " " + path.size(), path, body, exchange);
            send(exchange, answer == null ? 404 : 200, answer == null || answer.isMissingNode() ? null : answer);
        } catch (RuntimeException e) {
            send(exchange, 400, JSON.getNodeFactory().textNode(String.valueOf(e.getMessage())));
        }
    }

    /**
     * Gives the answer's body, MissingNode for success with no body, or null for 404.
     */
    private JsonNode answer(String route, List<String> path, String body, HttpExchange exchange) throws IOException {
        switch (route) {
            case "PATCH packages 2":
                packages.computeIfAbsent(path.get(1), id -> JSON.createObjectNode().put("pkgid", id))
                        .setAll((ObjectNode) JSON.readTree(body));
                return JSON.missingNode();
            case "GET packages 2":
                return path.get(1).equals("search") ? searchByRepo(exchange.getRequestURI().getRawQuery())
                        : packages.get(path.get(1));
            case "GET packages 4":
                return findVersion(path.get(1), path.get(3));
            case "PUT stats 1":
                JsonNode stats = JSON.readTree(body);
                ObjectNode version = findVersion(stats.path("pkgid").asText(), stats.path("version").asText());
                return version == null ? null : version.set("downloads", stats.path("downloads"));
            case "DELETE path 2":
            case "DELETE path 3":
                return deletePath(path.get(1), path.size() == 3 ? path.get(2) : null) ? JSON.missingNode() : null;
            case "POST search 1":
                return search(body);
            case "GET system 2":
                return path.get(1).equals("ping") ? JSON.missingNode()
                        : path.get(1).equals("service_id") ? JSON.getNodeFactory().textNode(serviceId) : null;
            case "PUT system 4":
                ObjectNode bundle = JSON.createObjectNode().put("id", path.get(3)).put("serviceId", serviceId);
                bundle.putArray("packages").addAll(packages.values());
                return bundle;
            default:
                return null;
        }
    }

    private JsonNode searchByRepo(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", UTF_8));
        }
        List<String> keywords = Arrays.asList(params.getOrDefault("keywords", "").toLowerCase().split(" +"));
        return JSON.valueToTree(packages.values().stream()
                .filter(pkg -> versions(pkg).stream().anyMatch(version -> StreamSupport.stream(
                        version.path("repos").spliterator(), false)
                        .anyMatch(repo -> repo.path("name").asText().equals(params.get("repoKey")))))
                .filter(pkg -> {
                    String text = (pkg.path("name").asText() + " " + pkg.path("description").asText()).toLowerCase();
                    return keywords.stream().allMatch(text::contains);
                })
                .limit(Long.parseLong(params.get("limit")))
                .collect(Collectors.toList()));
    }

    private boolean deletePath(String repo, String leadFilePath) {
        boolean removed = false;
        for (ObjectNode pkg : packages.values()) {
            for (ObjectNode version : versions(pkg)) {
                for (var repos = version.path("repos").elements(); repos.hasNext(); ) {
                    JsonNode entry = repos.next();
                    if (entry.path("name").asText().equals(repo)
                            && (leadFilePath == null || entry.path("leadFilePath").asText().equals(leadFilePath))) {
                        repos.remove();
                        removed = true;
                    }
                }
            }
        }
        return removed;
    }

    /**
     * Runs the query text: collection.find({filters})[.include("a",..)][.sort({"$asc":[..]})][.offset(n)][.limit(n)].
     */
    private JsonNode search(String query) throws IOException {
        String collection = query.substring(0, query.indexOf('.'));
        Map<String, JsonNode> calls = new HashMap<>();
        for (int at = collection.length(); at < query.length(); ) {
            int open = query.indexOf('(', at);
            int close = closingParenthesis(query, open + 1);
            calls.put(query.substring(at + 1, open), JSON.readTree("[" + query.substring(open + 1, close) + "]"));
            at = close + 1;
        }
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode pkg : packages.values()) {
            if (collection.equals("versions")) {
                items.addAll(versions(pkg));
            } else {
                items.add(pkg);
            }
        }
        JsonNode filters = calls.get("find").get(0);
        Comparator<JsonNode> order = (a, b) -> 0;
        JsonNode sorts = calls.containsKey("sort") ? calls.get("sort").get(0) : JSON.createObjectNode();
        for (var sort : sorts.properties()) {
            for (JsonNode attribute : sort.getValue()) {
                Comparator<JsonNode> byAttribute = Comparator.comparing(item -> item.path(attribute.asText()),
                        (x, y) -> x.isNumber() && y.isNumber() ? Double.compare(x.asDouble(), y.asDouble())
                                : x.asText().compareTo(y.asText()));
                order = order.thenComparing(sort.getKey().equals("$desc") ? byAttribute.reversed() : byAttribute);
            }
        }
        List<String> include = new ArrayList<>();
        calls.getOrDefault("include", JSON.createArrayNode()).forEach(field -> include.add(field.asText()));
        ArrayNode results = JSON.createArrayNode();
        items.stream()
                .filter(item -> filters.properties().stream()
                        .allMatch(filter -> item.path(filter.getKey()).asText().equals(filter.getValue().asText())))
                .sorted(order)
                .skip(calls.containsKey("offset") ? calls.get("offset").get(0).asLong() : 0)
                .limit(calls.containsKey("limit") ? calls.get("limit").get(0).asLong() : Long.MAX_VALUE)
                .map(item -> include.isEmpty() ? item : item.deepCopy().retain(include))
                .forEach(results::add);
        return JSON.createObjectNode().set("results", results);
    }

    private static int closingParenthesis(String text, int from) {
        int depth = 0;
        boolean inString = false;
        for (int i = from; ; i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '(' || c == '{' || c == '[') {
                depth++;
            } else if ((c == ')' || c == '}' || c == ']') && depth-- == 0) {
                return i;
            }
        }
    }

    private static List<ObjectNode> versions(JsonNode pkg) {
        List<ObjectNode> versions = new ArrayList<>();
        pkg.path("versions").forEach(version -> versions.add((ObjectNode) version));
        return versions;
    }

    private ObjectNode findVersion(String pkgid, String name) {
        ObjectNode pkg = packages.get(pkgid);
        return pkg == null ? null : versions(pkg).stream()
                .filter(version -> version.path("name").asText().equals(name)).findFirst().orElse(null);
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : 0);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write((body.isTextual() ? body.asText() : JSON.writeValueAsString(body)).getBytes(UTF_8));
            }
        }
    }
}
