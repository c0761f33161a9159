/*
 * Stand-in for the sticker web API (http://stickers.example/, named by com.api.ApiCore), which
 * can't be had here. It answers getallcategory, getsubcategorybycategoryid (category_id) and
 * getstickerbysubcategoryid (subcategory_id), POSTed as form fields, from a catalogue file, and
 * serves GET of the images that the catalogue names from the "images" folder beside it. The app
 * keeps its fixed URLs: the JVM's http.proxyHost/http.proxyPort point them at this server.
 * On its own: java -cp target/test-classes stubs.StickerApiServer [catalogue] [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The constructor reads the catalogue once: each line is split on "|", a "category" line opens a
 * new subcategory list, a "sub" line joins the list of the latest category, and other lines are
 * ignored. handle() counts every /api/ request, answers with apiStatus alone when it is not 200,
 * and otherwise passes the endpoint and the decoded form fields to answer(). answer() takes the
 * first category or subcategory in file order whose id matches, lists every category for
 * getallcategory, and gives {"status":false} for anything else. Any other path serves the file in
 * the images folder that is named by its last segment, or 404.
 */
public class StickerApiServer {
    public final AtomicInteger apiCalls = new AtomicInteger();
    // the HTTP status of the API's answers; anything but 200 answers with no body
    public volatile int apiStatus = 200;
    private final HttpServer server;
    private final Path images;
    // category line -> its subcategory lines, each split on "|"
    private final Map<String[], List<String[]>> catalogue = new LinkedHashMap<>();

    public StickerApiServer(Path cataloguePath, int port) throws IOException {
        images = cataloguePath.toAbsolutePath().resolveSibling("images");
        List<String[]> subcategories = null;
        for (String line : Files.readAllLines(cataloguePath, UTF_8)) {
            String[] fields = line.split("\\|");
            if (fields[0].equals("category")) catalogue.put(fields, subcategories = new ArrayList<>());
            else if (fields[0].equals("sub")) subcategories.add(fields);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port and points the JVM's HTTP proxy at it, so the app's requests come here. */
    public static StickerApiServer startForApp(String cataloguePath) throws IOException {
        StickerApiServer server = new StickerApiServer(Paths.get(cataloguePath), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/api/")) {
            apiCalls.incrementAndGet();
            if (apiStatus != 200) {
                exchange.sendResponseHeaders(apiStatus, -1);
                exchange.close();
                return;
            }
            body = answer(path.substring(5), form(new String(exchange.getRequestBody().readAllBytes(), UTF_8))).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            Path file = images.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    String answer(String endpoint, Map<String, String> form) {
        for (Map.Entry<String[], List<String[]>> category : catalogue.entrySet()) {
            if (endpoint.equals("getsubcategorybycategoryid") && category.getKey()[1].equals(form.get("category_id"))) {
                return "{\"status\":true,\"category\":" + category(category) + "}";
            }
            for (String[] sub : category.getValue()) {
                if (endpoint.equals("getstickerbysubcategoryid") && sub[1].equals(form.get("subcategory_id"))) {
                    StringJoiner stickers = new StringJoiner(",", "[", "]");
                    for (String image : sub.length > 4 ? sub[4].split(" ") : new String[0]) stickers.add("{\"image\":" + quote(image) + "}");
                    return "{\"status\":true,\"subcategory\":" + item(sub, ",\"stickers\":" + stickers) + "}";
                }
            }
        }
        if (!endpoint.equals("getallcategory")) return "{\"status\":false}";
        StringJoiner all = new StringJoiner(",", "{\"status\":true,\"category\":[", "]}");
        for (Map.Entry<String[], List<String[]>> category : catalogue.entrySet()) all.add(category(category));
        return all.toString();
    }

    private static String category(Map.Entry<String[], List<String[]>> category) {
        StringJoiner subcategories = new StringJoiner(",", "[", "]");
        for (String[] sub : category.getValue()) subcategories.add(item(sub, ""));
        return item(category.getKey(), ",\"subcategory\":" + subcategories);
    }

    private static String item(String[] fields, String more) {
        return "{\"id\":" + quote(fields[1]) + ",\"name\":" + quote(fields[2]) + ",\"image\":" + quote(fields[3]) + more + "}";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        new StickerApiServer(Paths.get(args.length > 0 ? args[0] : "stubs/catalogue.txt"), port);
        System.out.println("Sticker API replacement on 127.0.0.1:" + port + ", an HTTP proxy for http://stickers.example/");
    }
}
