package com.tormevex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad server, on 127.0.0.1 and started in-process. It answers ad requests from
 * inventory.json beside it ("{server}" there becomes its own address), serves the files listed there
 * and counts every request by path. An unknown ad code, or an ad of another type, gets a non-zero
 * code and a message. Not part of the plug-in.
 */
public class AdServer {

    private final HttpServer server;
    private final String url;
    private final JSONObject ads;
    private final JSONObject files;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> requests = new ConcurrentHashMap<>();

    private AdServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        String inventory = read(AdServer.class.getResourceAsStream("inventory.json"));
        JSONObject json = new JSONObject(inventory.replace("{server}", url));
        ads = json.getJSONObject("ads");
        files = json.getJSONObject("files");
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port.
     */
    public static AdServer start() throws Exception {
        return new AdServer();
    }

    public String url() {
        return url;
    }

    /**
     * The inventory entry of an ad code, which may be changed while the server runs.
     */
    public JSONObject ad(String code) throws Exception {
        return ads.getJSONObject(code);
    }

    /**
     * How many requests reached the path.
     */
    public int hits(String path) {
        Integer count = hits.get(path);
        return count == null ? 0 : count;
    }

    /**
     * The last ad request body for the code, null when none came.
     */
    public JSONObject lastRequest(String code) {
        return requests.get(code);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        String body = read(exchange.getRequestBody());
        byte[] answer;
        int status = 200;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                answer = answerAd(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (files.has(path)) {
                answer = files.getString(path).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/track/") || path.startsWith("/landing/")) {
                answer = new byte[0];
            } else {
                status = 404;
                answer = ("no such file: " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private JSONObject answerAd(JSONObject request) throws Exception {
        JSONObject slot = request.getJSONObject("adslot");
        String code = slot.getString("adid");
        int type = slot.getInt("adtype");
        requests.put(code, request);
        JSONObject ad = ads.optJSONObject(code);
        JSONObject answer = new JSONObject();
        if (ad == null) {
            return answer.put("code", 1).put("msg", "unknown ad code " + code);
        }
        if (ad.getInt("adtype") != type) {
            return answer.put("code", 2).put("msg", "no ad of type " + type + " for " + code);
        }
        answer = new JSONObject(ad.toString());
        return answer.put("code", 0).put("msg", "ok").put("adid", code);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
