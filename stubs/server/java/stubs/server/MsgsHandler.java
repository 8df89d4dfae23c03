/*
 * The msgs.io subscription API of the stub server, under /msgs/: endpoints (devices) linked to users,
 * and subscriptions of users and endpoints on channels, kept in memory. Channels are described by
 * data/msgs/channels (code, name, tags, data); a subscription on an unknown code gets a bare channel.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MsgsHandler implements HttpHandler {

    private final StubServer server;
    /** Owner ("users/ID" or "endpoints/TOKEN") to its subscribed channel codes, in order. */
    private final Map<String, List<String>> subscriptions = new LinkedHashMap<>();
    /** User id to its endpoints. */
    private final Map<String, Map<String, JSONObject>> userEndpoints = new LinkedHashMap<>();
    private final Map<String, JSONObject> endpoints = new LinkedHashMap<>();

    MsgsHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().replaceFirst("^/msgs/", "").split("/");
            String method = exchange.getRequestMethod();
            Map<String, String> params = StubServer.form(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                params.putAll(StubServer.form(StubServer.body(exchange)));
            }
            if (parts.length < 2) {
                StubServer.send(exchange, 404, "not found");
                return;
            }
            String owner = parts[0] + "/" + parts[1];
            if (parts.length == 2 && "endpoints".equals(parts[0])) {
                JSONObject endpoint = endpoint(parts[1]);
                if ("POST".equals(method) && params.containsKey("receivesUpdates")) {
                    endpoint.put("receivesUpdates", Boolean.parseBoolean(params.get("receivesUpdates")));
                }
                json(exchange, 200, endpoint.toString());
            } else if (parts.length == 3 && "users".equals(parts[0]) && "endpoints".equals(parts[2])) {
                Map<String, JSONObject> linked = userEndpoints.computeIfAbsent(parts[1], k -> new LinkedHashMap<>());
                if ("POST".equals(method)) {
                    JSONObject endpoint = endpoint(params.get("token"));
                    linked.put(params.get("token"), endpoint);
                    json(exchange, 200, endpoint.toString());
                } else {
                    json(exchange, 200, new JSONArray(linked.values()).toString());
                }
            } else if (parts.length >= 3 && "subscriptions".equals(parts[2])) {
                List<String> codes = subscriptions.computeIfAbsent(owner, k -> new ArrayList<>());
                if (parts.length == 4 && "DELETE".equals(method)) {
                    codes.remove(parts[3]);
                    json(exchange, 200, "{}");
                } else if (parts.length == 4) {
                    if (codes.contains(parts[3])) {
                        json(exchange, 200, subscription(parts[3]).toString());
                    } else {
                        json(exchange, 404, "{\"error\":\"not subscribed\"}");
                    }
                } else if ("POST".equals(method)) {
                    String code = params.get("channelCode");
                    if (!codes.contains(code)) {
                        codes.add(code);
                    }
                    json(exchange, 200, subscription(code).toString());
                } else {
                    json(exchange, 200, list(codes, params).toString());
                }
            } else {
                StubServer.send(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            StubServer.send(exchange, 500, e.toString());
        }
    }

    private JSONObject endpoint(String token) throws JSONException {
        JSONObject endpoint = endpoints.get(token);
        if (endpoint == null) {
            endpoint = new JSONObject().put("token", token).put("name", "Android").put("type", "android").put("receivesUpdates", true);
            endpoints.put(token, endpoint);
        }
        return endpoint;
    }

    private JSONArray list(List<String> codes, Map<String, String> params) throws JSONException, IOException {
        List<String> tags = params.containsKey("tags") ? Arrays.asList(params.get("tags").split(",")) : null;
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
        JSONArray result = new JSONArray();
        int index = 0;
        for (String code : codes) {
            JSONObject channel = channel(code);
            JSONArray channelTags = channel.optJSONArray("tags");
            boolean tagged = tags == null;
            for (int i = 0; !tagged && channelTags != null && i < channelTags.length(); i++) {
                tagged = tags.contains(channelTags.getString(i));
            }
            if (tagged && index++ >= offset && result.length() < limit) {
                result.put(new JSONObject().put("channel", channel));
            }
        }
        return result;
    }

    private JSONObject subscription(String code) throws JSONException, IOException {
        return new JSONObject().put("channel", channel(code));
    }

    private JSONObject channel(String code) throws JSONException, IOException {
        File file = new File(server.data(), "msgs/channels");
        if (file.isFile()) {
            JSONArray channels = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < channels.length(); i++) {
                if (code.equals(channels.getJSONObject(i).getString("code"))) {
                    return channels.getJSONObject(i);
                }
            }
        }
        return new JSONObject().put("code", code).put("name", code);
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        StubServer.send(exchange, status, body);
    }
}
