/*
 * Stand-in for the FM radio directory: its categories, the channels of a category (with their live
 * address) and a channel's programmes of a day (with their replay address), from data/fm.json.
 * An address in the data without a scheme names a data file, served by StubServer under /files/.
 * Every date gets the channel's same programme list; the date goes into each replay address.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmApi {

    static class Directory {
        List<Category> categories;
        Map<String, List<Map<String, String>>> programs;
    }

    static class Category {
        String categoryId, name;
        List<Map<String, String>> channels;
    }

    public static void register(HttpServer server, File dataDir) {
        // fm.json is read and parsed again on every request, so edits to the data file show up
        // without restarting the server. All three endpoints share this one context and are told
        // apart by path below.
        server.createContext("/fm/", exchange -> {
            Directory directory = StubServer.GSON.fromJson(
                    Files.readString(new File(dataDir, "fm.json").toPath()), Directory.class);
            Map<String, String> query = StubServer.query(exchange);
            String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            // Paths must match exactly; "/fm/categories/" with a trailing slash, or any other path
            // under /fm/, falls to the 404 default.
            switch (exchange.getRequestURI().getPath()) {
                case "/fm/categories" -> {
                    List<Map<String, String>> answer = new ArrayList<>();
                    for (Category category : directory.categories) {
                        // Only the id and name go out here; a category's channels are sent only by
                        // /fm/channels.
                        answer.add(Map.of("categoryId", category.categoryId, "name", category.name));
                    }
                    StubServer.send(exchange, answer);
                }
                case "/fm/channels" -> {
                    for (Category category : directory.categories) {
                        // With no categoryId parameter, query.get gives null and equals is false
                        // for every category, so the request ends in the 404 below.
                        if (category.categoryId.equals(query.get("categoryId"))) {
                            List<Map<String, String>> answer = new ArrayList<>();
                            for (Map<String, String> channel : category.channels) {
                                // The channel is copied so that every other field passes through
                                // as is and only liveUrl is replaced by its resolved address.
                                Map<String, String> node = new HashMap<>(channel);
                                node.put("liveUrl", address(files, channel.get("liveUrl")));
                                answer.add(node);
                            }
                            StubServer.send(exchange, answer);
                            // Returning here keeps the 404 after the loop from also being sent
                            // once a category has matched.
                            return;
                        }
                    }
                    fail(exchange, 404, "no such category");
                }
                case "/fm/programs" -> {
                    String channelId = query.get("channelId"), date = query.get("date");
                    List<Map<String, String>> programs = directory.programs.get(channelId);
                    if (programs == null) {
                        fail(exchange, 404, "no such channel");
                    } else if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                        fail(exchange, 400, "date must be yyyy-MM-dd");
                    } else {
                        List<Map<String, String>> answer = new ArrayList<>();
                        for (int i = 0; i < programs.size(); i++) {
                            Map<String, String> node = new HashMap<>(programs.get(i));
                            // A programme without replayUrl falls back to the data file fm.wav.
                            // For channel "c1", the second programme resolves to
                            // ".../files/fm.wav?channelId=c1&date=<date>&index=1"; the index tells
                            // apart programmes that share one file.
                            node.put("replayUrl", address(files, node.getOrDefault("replayUrl", "fm.wav"))
                                    + "?channelId=" + channelId + "&date=" + date + "&index=" + i);
                            answer.add(node);
                        }
                        StubServer.send(exchange, answer);
                    }
                }
                default -> fail(exchange, 404, "not found");
            }
        });
    }

    /**
     * Any address containing "://" is used as given; anything else is a data file name, so
     * "news.mp3" becomes files + "news.mp3".
     */
    private static String address(String files, String address) {
        return address.contains("://") ? address : files + address;
    }

    /**
     * Errors go out as plain text with the given status, unlike the JSON bodies of the successful
     * answers.
     */
    private static void fail(HttpExchange exchange, int code, String message) throws IOException {
        StubServer.send(exchange, code, message.getBytes(StandardCharsets.UTF_8), "text/plain");
    }
}
