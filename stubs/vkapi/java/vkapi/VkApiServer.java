// Stand-in for the VK API and the Yandex geocoder: a working replacement of both on one local HTTP server,
// answering from vkapi-data.json, for runs and tests on this machine.
package vkapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves the VK API methods the app calls and a Yandex-geocoder-style /1.x endpoint from one
 * loopback HttpServer. Answers come from JSON read once from disk and changed in memory by join
 * and leave, so that state lasts only as long as the process. Each request is handled under the
 * instance lock.
 */
public class VkApiServer {
    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private final Set<String> captchaSids = new HashSet<>();
    private final byte[] image;
    private HttpServer server;
    private long startedAt;
    private int lastSid;

    public VkApiServer(Path dataFile) throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0x4a76a8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        image = out.toByteArray();
    }

    /**
     * Port 0 lets the system pick a free port; start dates are counted from this moment.
     */
    public int start(int port) throws IOException {
        startedAt = System.currentTimeMillis() / 1000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int memberStatus(long eventId, long userId) {
        return status(find("events", eventId), String.valueOf(userId));
    }

    private static int status(JsonObject event, String userId) {
        JsonElement status = event.getAsJsonObject("members").get(userId);
        return status == null ? 0 : status.getAsInt();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        // Any path ending in .png, photo or captcha alike, gets the same small image, unlike the
        // real services, which serve distinct pictures.
        byte[] body = path.endsWith(".png") ? image : (path.startsWith("/1.x")
                ? geocode(query.get("geocode"))
                : method(path.substring(path.lastIndexOf('/') + 1), query, host)).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject method(String name, Map<String, String> q, String host) {
        if (!q.containsKey("v")) return error(8, "Invalid request: v is required");
        if (name.equals("groups.isMember")) {
            JsonObject event = find("events", Long.parseLong(q.get("group_id")));
            JsonArray answer = new JsonArray();
            for (String id : q.get("user_ids").split(",")) {
                int status = status(event, id);
                answer.add(obj("member", status == 1 || status == 2 ? 1 : 0, "user_id", Long.parseLong(id)));
            }
            return obj("response", answer);
        }
        JsonObject user = null;
        for (JsonElement u : data.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("token").getAsString().equals(q.get("access_token"))) user = u.getAsJsonObject();
        if (user == null) return error(5, "User authorization failed: invalid access_token");
        String uid = user.get("id").getAsString();
        String text = q.containsKey("q") ? q.get("q").toLowerCase(Locale.ROOT) : "";
        JsonArray items = new JsonArray();
        switch (name) {
            case "database.getCountries":
                return list(data.getAsJsonArray("countries"));
            case "database.getCities":
                for (JsonElement e : data.getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("country_id").getAsString().equals(q.get("country_id"))
                            && c.get("title").getAsString().toLowerCase(Locale.ROOT).startsWith(text))
                        items.add(select(c, "", "id", "title", "area", "region"));
                }
                return list(items);
            case "users.get":
                items.add(user(user, q.get("fields"), host));
                return obj("response", items);
            case "friends.get":
                for (JsonElement id : user.getAsJsonArray("friends"))
                    items.add(q.containsKey("fields") ? user(find("users", id.getAsLong()), q.get("fields"), host) : id);
                return list(items);
            case "groups.search":
                long now = System.currentTimeMillis() / 1000;
                for (JsonElement e : data.getAsJsonArray("events")) {
                    JsonObject event = event(e.getAsJsonObject(), uid, q.get("fields"), host);
                    JsonObject city = find("cities", e.getAsJsonObject().get("city_id").getAsLong());
                    // Both city_id and country_id must match, so a search without them finds
                    // nothing, unlike VK, where these filters are optional.
                    if (city.get("id").getAsString().equals(q.get("city_id"))
                            && city.get("country_id").getAsString().equals(q.get("country_id"))
                            && event.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)
                            && (!"1".equals(q.get("future")) || startDate(e.getAsJsonObject()) > now))
                        items.add(event);
                }
                return list(items);
            case "groups.getById":
                items.add(event(find("events", Long.parseLong(q.get("group_id"))), uid, q.get("fields"), host));
                return obj("response", items);
            case "groups.join":
                JsonObject event = find("events", Long.parseLong(q.get("group_id")));
                // A captcha is asked for by a flag in the data rather than by VK's own checks. A
                // sid is removed on first use whatever the key, so a wrong key needs a fresh sid.
                if (event.has("captcha") && !(captchaSids.remove(q.get("captcha_sid"))
                        && event.get("captcha").getAsString().equals(q.get("captcha_key")))) {
                    String sid = String.valueOf(++lastSid);
                    captchaSids.add(sid);
                    JsonObject error = error(14, "Captcha needed");
                    error.getAsJsonObject("error").addProperty("captcha_sid", sid);
                    error.getAsJsonObject("error").addProperty("captcha_img", host + "/captcha/" + sid + ".png");
                    return error;
                }
                event.getAsJsonObject("members").addProperty(uid, "1".equals(q.get("not_sure")) ? 2 : 1);
                return obj("response", 1);
            case "groups.leave":
                find("events", Long.parseLong(q.get("group_id"))).getAsJsonObject("members").remove(uid);
                return obj("response", 1);
            default:
                return error(3, "Unknown method passed");
        }
    }

    private JsonObject geocode(String address) {
        String[] parts = address.split(",");
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            // Only the part after the last comma is compared, whole and ignoring case, with city
            // titles, unlike the Yandex geocoder, which parses the full address. The answer keeps
            // just kind, text and pos.
            if (c.get("title").getAsString().equalsIgnoreCase(parts[parts.length - 1].trim()))
                found.add(obj("GeoObject", obj(
                        "metaDataProperty", obj("GeocoderMetaData", obj("kind", c.get("kind"), "text", address)),
                        "Point", obj("pos", c.get("lon").getAsString() + " " + c.get("lat").getAsString()))));
        }
        return obj("response", obj("GeoObjectCollection", obj("featureMember", found)));
    }

    private JsonObject user(JsonObject u, String fields, String host) {
        JsonObject full = select(u, "", "id", "first_name", "last_name", "domain");
        for (int size : new int[]{50, 100, 200})
            full.addProperty("photo_" + size, host + "/photo/u" + u.get("id") + "_" + size + ".png");
        return select(full, fields, "id", "first_name", "last_name");
    }

    private JsonObject event(JsonObject e, String uid, String fields, String host) {
        JsonObject full = select(e, "", "id", "name", "screen_name", "status", "description");
        full.addProperty("type", "event");
        full.addProperty("start_date", startDate(e));
        full.add("place", find("places", e.get("place_id").getAsLong()));
        full.addProperty("member_status", status(e, uid));
        for (int size : new int[]{50, 100, 200})
            full.addProperty("photo_" + size, host + "/photo/e" + e.get("id") + "_" + size + ".png");
        return select(full, fields, "id", "name", "screen_name", "type", "photo_50", "photo_100", "photo_200");
    }

    private long startDate(JsonObject event) {
        return startedAt + event.get("start_in_hours").getAsLong() * 3600;
    }

    /**
     * The keys of o that are named in always or in the comma list fields.
     */
    private static JsonObject select(JsonObject o, String fields, String... always) {
        List<String> keys = Arrays.asList((fields == null ? "" : fields).split(","));
        JsonObject selected = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : o.entrySet())
            if (keys.contains(entry.getKey()) || Arrays.asList(always).contains(entry.getKey()))
                selected.add(entry.getKey(), entry.getValue());
        return selected;
    }

    private JsonObject find(String list, long id) {
        for (JsonElement e : data.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject list(JsonArray items) {
        return obj("response", obj("count", items.size(), "items", items));
    }

    private static JsonObject error(int code, String message) {
        return obj("error", obj("error_code", code, "error_msg", message));
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    public static void main(String[] args) throws IOException {
        VkApiServer server = new VkApiServer(Paths.get(args.length > 1 ? args[1] : "stubs/vkapi/vkapi-data.json"));
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
