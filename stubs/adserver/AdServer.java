/*
 * Stand-in for the ad server that AdConfig's urls name (it can't be had here): a JDK HttpServer on
 * 127.0.0.1 that does the server's work from its own data file, ads.json beside this file. It
 * answers each group's ad info (/api/config/getAdVideoConfig, the group in the adGroupId header),
 * serves the videos, icons and pages that the ads point at (/video/{adId}, /files/{name}), and keeps
 * the event log (/logs/add/addAdVideoLog), one printed line per event.
 *
 * Alone: mvn -q compile exec:java -Dexec.args=PORT; in-process: AdServer.start(0).getUrl().
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AdServer {
    private final HttpServer server;
    private final JSONArray ads;
    /** The event log, one line per reported event. */
    public final List<String> eventLog = new CopyOnWriteArrayList<>();

    private AdServer(int port) throws IOException, JSONException {
        ads = new JSONObject(new String(read("ads.json"), StandardCharsets.UTF_8)).getJSONArray("ads");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/config/getAdVideoConfig", this::adVideoConfig);
        server.createContext("/logs/add/addAdVideoLog", this::addAdVideoLog);
        server.createContext("/video/", this::video);
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            serveFile(exchange, name);
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static AdServer start(int port) throws IOException {
        try {
            return new AdServer(port);
        } catch (JSONException e) {
            throw new IOException("ads.json is not valid: " + e.getMessage(), e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject findAd(String key, String value) throws JSONException {
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getString(key).equals(value)) {
                return ad;
            }
        }
        return null;
    }

    /** A name without a scheme is a file of this server. */
    private String link(String value) {
        return value.contains("://") ? value : getUrl() + "/files/" + value;
    }

    private void adVideoConfig(HttpExchange exchange) throws IOException {
        String group = exchange.getRequestHeaders().getFirst("adGroupId");
        JSONObject answer = new JSONObject();
        try {
            JSONObject ad = group == null ? null : findAd("adGroupId", group);
            if (ad == null) {
                answer.put("code", 1001).put("message", "no ad in group " + group);
            } else {
                JSONObject data = new JSONObject(ad.toString());
                data.remove("video");
                data.put("adUrl", getUrl() + "/video/" + ad.getInt("adId"));
                data.put("redirectPageInfo", link(ad.getString("redirectPageInfo")));
                JSONObject page = data.getJSONObject("downloadPageInfo");
                page.put("icon", link(page.getString("icon")));
                answer.put("code", 0).put("message", "success").put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void addAdVideoLog(HttpExchange exchange) throws IOException {
        String eventName = exchange.getRequestHeaders().getFirst("eventName");
        String adId = exchange.getRequestHeaders().getFirst("adId");
        String extraInfo = exchange.getRequestHeaders().getFirst("extraInfo");
        try {
            // the SDK escapes what headers can't carry; read back, it is the text that was sent
            extraInfo = new JSONObject(extraInfo).toString();
        } catch (JSONException | NullPointerException e) {
            // not JSON: logged as it came
        }
        String line = String.format("event %s ad %s extraInfo %s", eventName, adId, extraInfo);
        eventLog.add(line);
        System.out.println("[ad server] " + line);
        send(exchange, 200, "application/json;charset=utf-8",
                "{\"code\":0,\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
    }

    private void video(HttpExchange exchange) throws IOException {
        String adId = exchange.getRequestURI().getPath().substring("/video/".length());
        try {
            JSONObject ad = findAd("adId", adId);
            if (ad == null) {
                send(exchange, 404, "text/plain", ("no video for ad " + adId).getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange, ad.getString("video"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.contains("/") ? null : read(name);
        if (bytes == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "text/html;charset=utf-8";
        send(exchange, 200, type, bytes);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ad server at " + server.getUrl() + " (init's url); Ctrl-C stops it");
    }
}
