/*
 * Stand-in for the servers the app talks to (its account and payment API, the online-video
 * catalogue, the FM radio directory and the ad SDK's remote config): one small HTTP server on
 * this machine, JSON over HTTP, serving what its data files hold. Runs alone (main) or inside a test.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public static final int PORT = 18765;
    public static final Gson GSON = new Gson();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(PORT, new File(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server on 127.0.0.1:port with the data files of dataDir. */
    public static synchronized void start(int port, File dataDir) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config.json", exchange -> sendFile(exchange, new File(dataDir, "config.json")));
        server.createContext("/files/", exchange -> sendFile(exchange,
                new File(dataDir, exchange.getRequestURI().getPath().substring("/files/".length()))));
        AccountApi.register(server, dataDir);
        PayApi.register(server, dataDir);
        VideoApi.register(server, dataDir);
        FmApi.register(server, dataDir);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The query string of a request as a map (decoded). */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The JSON body of a request as the given type. */
    public static <T> T body(HttpExchange exchange, Class<T> type) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return GSON.fromJson(out.toString(StandardCharsets.UTF_8), type);
        }
    }

    /** Answers 200 with the object as JSON. */
    public static void send(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()),
                file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
    }

    static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
