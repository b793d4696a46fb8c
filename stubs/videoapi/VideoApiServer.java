// Replacement for the video API server behind Constants.BASE_URL (not rebuilt): serves
// HttpService's two calls on 127.0.0.1, computed from catalogue.json beside it.
package videoapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VideoApiServer {
    private final HttpServer server;
    private final JsonArray videos;

    private VideoApiServer(int port) throws IOException {
        videos = JsonParser.parseReader(new InputStreamReader(VideoApiServer.class.getResourceAsStream("catalogue.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("videos");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static VideoApiServer start(int port) throws IOException {
        return new VideoApiServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject root;
        try {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            root = answer(exchange.getRequestURI().getPath(), query);
        } catch (RuntimeException e) {
            root = root(404, "bad parameter");
        }
        byte[] body = root.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> query) {
        boolean episodes = path.equals("/api/episodes");
        if (!episodes && !path.equals("/api/index")) return root(404, "no such api");
        int vodId = Integer.parseInt(query.get(episodes ? "vod_id" : "did"));
        String code = query.get("code");
        JsonObject source = null;
        for (JsonElement video : videos) {
            if (video.getAsJsonObject().get("vod_id").getAsInt() != vodId) continue;
            for (JsonElement s : video.getAsJsonObject().getAsJsonArray("sources")) {
                if (s.getAsJsonObject().get("code").getAsString().equals(code)) source = s.getAsJsonObject();
            }
        }
        if (source == null) return root(404, "unknown video or source");
        int count = source.get("episodes").getAsInt();
        JsonObject root = root(200, "ok");
        if (episodes) {
            int page = Integer.parseInt(query.get("page")), limit = Integer.parseInt(query.get("limit"));
            if (page < 1 || limit < 1) return root(404, "bad page or limit");
            JsonArray list = new JsonArray();
            for (long ju = (page - 1L) * limit + 1; ju <= Math.min(count, (long) page * limit); ju++) {
                JsonObject episode = new JsonObject();
                episode.addProperty("video_id", String.valueOf(vodId));
                episode.addProperty("plyer", code);
                episode.addProperty("ju_id", ju);
                episode.addProperty("drama", "第" + ju + "集");
                list.add(episode);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("count", count);
            root.add("data", data);
            return root;
        }
        int n = Integer.parseInt(query.get("to"));
        if (n < 1 || n > count) return root(404, "unknown episode");
        String ju = String.valueOf(n);
        root.add("data", source.has("clarities")
                ? JsonParser.parseString(source.get("clarities").toString().replace("{ju}", ju)) : new JsonArray());
        if (source.has("url")) root.addProperty("url", source.get("url").getAsString().replace("{ju}", ju));
        return root;
    }

    private static JsonObject root(int code, String msg) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        return root;
    }

    public static void main(String[] args) throws IOException {
        VideoApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getPort() + "/");
    }
}
