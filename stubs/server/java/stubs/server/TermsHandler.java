/*
 * The terms approval API of the stub server, under /terms/v2/approval/APP/VERSION/?localId=ID: GET
 * answers the approval text of data/terms/v2/approval/index with "Approved" for that local id; POST
 * approves it (kept in memory).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class TermsHandler implements HttpHandler {

    private final StubServer server;
    private final Set<String> approved = new HashSet<>();

    TermsHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String localId = StubServer.form(query == null ? "" : query).get("localId");
        if (localId == null) {
            StubServer.send(exchange, 400, "localId missing");
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            StubServer.body(exchange);
            approved.add(localId);
        }
        try {
            File file = new File(server.data(), "terms/v2/approval/index");
            JSONObject answer = new JSONObject(new String(StubServer.withUrl(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8));
            answer.put("Approved", String.valueOf(approved.contains(localId)));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            StubServer.send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            StubServer.send(exchange, 500, e.toString());
        }
    }
}
