/*
 * Routes every request through handle, which picks a branch by path. Images are served by base
 * name only, the storage index builds its links from the request's Host header, and poly pages and
 * id lookups come from the list read once from polys.json at start. A POST to /insight appends the
 * body, stamped with the ClientId header and the current time, to an in-memory list. Other
 * /insight POSTs filter that list by type, tenant and day window: /insight/key gives per-value
 * counts for one key, /insight/value/average gives per-key averages, and any other such path gives
 * per-key sums; averages and sums are sorted highest first. That list is read and written only
 * inside the synchronized insight method. A RuntimeException in any branch becomes a 500 whose
 * body is the exception text.
 */
package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for the polydata storage server and the insights server, which can't be had here: one
 * small server on the loopback address. Storage: the index, pages of polys and polys by id from
 * polys.json, and the files under images/, both in the folder it is given. Insights: keeps what is
 * logged and answers sums, averages and per-value counts computed from it.
 */
public class StubServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final File folder;

    private final List<Map<String, Object>> polys;

    private final List<Map<String, Object>> insights = new ArrayList<>();

    private StubServer(File folder) throws IOException {
        this.folder = folder;
        this.polys = MAPPER.readValue(new File(folder, "polys.json"), new TypeReference<List<Map<String, Object>>>() { });
    }

    public static HttpServer start(int port, File folder) throws IOException {
        StubServer stub = new StubServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    /** Arguments: the port, then the folder with polys.json and images/ (default: stubs). */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("Stub server listening on 127.0.0.1:" + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/images/")) {
                File file = new File(new File(folder, "images"), new File(path).getName());
                if (!file.isFile()) {
                    send(exchange, 404, "image/png", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            } else if (path.equals("/storage")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/storage/polys";
                Map<String, Object> links = new HashMap<>();
                links.put("polys", Collections.singletonMap("href", base));
                links.put("byId", Collections.singletonMap("href", base + "/by-id"));
                Map<String, Object> index = new HashMap<>();
                index.put("version", "1");
                index.put("_links", links);
                sendJson(exchange, index);
            } else if (path.equals("/storage/polys")) {
                sendJson(exchange, Collections.singletonMap("data", page(query)));
            } else if (path.equals("/storage/polys/by-id")) {
                Map<String, Object> found = new LinkedHashMap<>();
                for (String id : query.getOrDefault("ids", "").split(",")) {
                    for (Map<String, Object> poly : polys) {
                        if (id.equals(poly.get("_id"))) {
                            found.put(id, poly);
                        }
                    }
                }
                sendJson(exchange, Collections.singletonMap("data", found));
            } else if (path.startsWith("/insight") && "POST".equals(exchange.getRequestMethod())) {
                Map<String, Object> body = MAPPER.readValue(exchange.getRequestBody(), new TypeReference<Map<String, Object>>() { });
                sendJson(exchange, insight(path, body, exchange.getRequestHeaders().getFirst("ClientId")));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<Map<String, Object>> page(Map<String, String> query) {
        List<Map<String, Object>> tagged = new ArrayList<>();
        for (Map<String, Object> poly : polys) {
            Object tags = poly.get("tags");
            if (query.get("tag") == null || (tags instanceof List && ((List<?>) tags).contains(query.get("tag")))) {
                tagged.add(poly);
            }
        }
        if (Boolean.parseBoolean(query.get("randomOrder"))) {
            // one fixed order, so that the pages of a random query do not overlap
            Collections.shuffle(tagged, new Random(0));
        }
        int perPage = Integer.parseInt(query.getOrDefault("itemPerPage", "30"));
        int from = Math.min(tagged.size(), Integer.parseInt(query.getOrDefault("page", "0")) * perPage);
        return tagged.subList(from, Math.min(tagged.size(), from + perPage));
    }

    private synchronized Object insight(String path, Map<String, Object> body, String clientId) {
        if (path.equals("/insight")) {
            body.put("clientId", clientId);
            body.put("time", System.currentTimeMillis());
            insights.add(body);
            return Collections.singletonMap("data", Collections.emptyList());
        }
        // each matching insight's value, grouped by key in the order first logged
        Map<String, List<String>> values = new LinkedHashMap<>();
        long since = System.currentTimeMillis() - days(body.get("interval")) * DAY;
        for (Map<String, Object> logged : insights) {
            if (logged.get("type") != null && logged.get("type").equals(body.get("insight"))
                    && String.valueOf(logged.get("tenant")).equals(String.valueOf(body.get("tenant")))
                    && (long) logged.get("time") >= since) {
                values.computeIfAbsent(String.valueOf(logged.get("key")), k -> new ArrayList<>()).add(String.valueOf(logged.get("value")));
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        if (path.equals("/insight/key")) {
            Map<String, Integer> stats = new TreeMap<>();
            for (String value : values.getOrDefault(String.valueOf(body.get("key")), Collections.emptyList())) {
                stats.merge(value, 1, Integer::sum);
            }
            Map<String, Object> entry = new HashMap<>();
            entry.put("_id", body.get("key"));
            entry.put("stats", stats);
            data.add(entry);
        } else {
            boolean average = path.equals("/insight/value/average");
            for (Map.Entry<String, List<String>> e : values.entrySet()) {
                double sum = 0;
                for (String value : e.getValue()) {
                    sum += Double.parseDouble(value);
                }
                Map<String, Object> entry = new HashMap<>();
                entry.put("_id", e.getKey());
                entry.put("value", average ? sum / e.getValue().size() : sum);
                data.add(entry);
            }
            data.sort((a, b) -> Double.compare((double) b.get("value"), (double) a.get("value")));
        }
        return Collections.singletonMap("data", data);
    }

    private static long days(Object interval) {
        switch (String.valueOf(interval)) {
            case "DAY": return 1;
            case "WEEK": return 7;
            case "MONTH": return 30;
            case "YEAR": return 365;
            default: return 365L * 100;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", MAPPER.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
