/*
 * Stand-in for the weather API's location search: answers GET .../location/1.1/search?query=TEXT
 * with the places of data/weather/data/location/1.1/places whose name contains TEXT (ignoring case).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

class WeatherSearchHandler implements HttpHandler {

    private final StubServer server;

    WeatherSearchHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith("query=")) {
                    query = URLDecoder.decode(pair.substring(6), "UTF-8").trim().toLowerCase(Locale.ROOT);
                }
            }
        }
        File file = new File(server.data(), "weather/data/location/1.1/places");
        try {
            StubServer.send(exchange, 200, search(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), query));
        } catch (JSONException e) {
            StubServer.send(exchange, 500, e.getMessage());
        }
    }

    private static String search(String document, String query) throws JSONException {
        JSONArray places = new JSONArray(document);
        JSONArray found = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            String name = places.getJSONObject(i).optString("name");
            if (!query.isEmpty() && name.toLowerCase(Locale.ROOT).contains(query)) {
                found.put(places.getJSONObject(i));
            }
        }
        return found.toString();
    }
}
