/*
 * Stand-in for the online-video catalogue server (VIDEO_BASE_URL): the videos of a table page,
 * search by platform and keyword, and the play address of a video, all from data/videos.json.
 * Covers and play files are files of the data folder, served under /files/.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoApi {
    static final int PAGE_SIZE = 20;

    static class Video {
        String platform, pageId, vid, cid, name, type, thumbnail, play;
        float scal;
    }

    public static void register(HttpServer server, File dataDir) {
        server.createContext("/video/list", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            List<Video> page = new ArrayList<>();
            for (Video v : videos(dataDir)) {
                if (v.platform.equals(q.get("platform")) && v.pageId.equals(q.get("pageId"))) page.add(v);
            }
            int from = Integer.parseInt(q.getOrDefault("page", "0")) * PAGE_SIZE;
            page = from >= page.size() ? Collections.emptyList() : page.subList(from, Math.min(from + PAGE_SIZE, page.size()));
            StubServer.send(exchange, items(exchange, page));
        });
        server.createContext("/video/search", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            String keyword = q.getOrDefault("keyword", "").trim();
            List<Video> found = new ArrayList<>();
            for (Video v : videos(dataDir)) {
                if (v.platform.equals(q.get("platform")) && !keyword.isEmpty() && v.name.contains(keyword)) found.add(v);
            }
            StubServer.send(exchange, items(exchange, found));
        });
        server.createContext("/video/play", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            for (Video v : videos(dataDir)) {
                if (v.platform.equals(q.get("platform")) && v.vid.equals(q.get("vid"))) {
                    StubServer.send(exchange, Map.of("url", files(exchange) + v.play));
                    return;
                }
            }
            StubServer.send(exchange, 404, "no such video".getBytes(StandardCharsets.UTF_8), "text/plain");
        });
    }

    static List<Video> videos(File dataDir) throws IOException {
        String json = Files.readString(new File(dataDir, "videos.json").toPath());
        return StubServer.GSON.fromJson(json, new TypeToken<List<Video>>() {
        }.getType());
    }

    /** The items as the app reads them: no platform, page or play file, the cover as an address. */
    static List<Video> items(HttpExchange exchange, List<Video> videos) {
        List<Video> items = new ArrayList<>();
        for (Video v : videos) {
            Video item = new Video();
            item.vid = v.vid;
            item.cid = v.cid;
            item.name = v.name;
            item.type = v.type;
            item.thumbnail = files(exchange) + v.thumbnail;
            item.scal = v.scal;
            items.add(item);
        }
        return items;
    }

    /** Where this server serves its data files, as the client reached it. */
    static String files(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
    }
}
