/*
 * The news API's poll vote, POST /api/poll with the form fields pollId and answerId: the vote is
 * counted on the poll of data/api/polls/POLLID (counts kept in memory) and the poll with its new
 * totals is answered. An unknown poll or answer gets 404.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PollHandler implements HttpHandler {

    private final StubServer server;
    private final Map<String, JSONObject> polls = new HashMap<>();

    PollHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "POST only");
            return;
        }
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        String pollId = String.valueOf(form.get("pollId"));
        try {
            JSONObject poll = polls.get(pollId);
            if (poll == null) {
                File file = new File(server.data(), "api/polls/" + pollId.replaceAll("[^0-9]", ""));
                if (!file.isFile()) {
                    StubServer.send(exchange, 404, "no poll " + pollId);
                    return;
                }
                poll = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                polls.put(pollId, poll);
            }
            JSONArray answers = poll.getJSONArray("answers");
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                if (String.valueOf(answer.getInt("id")).equals(form.get("answerId"))) {
                    answer.put("votes", answer.getInt("votes") + 1);
                    poll.put("totalVotes", poll.getInt("totalVotes") + 1);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    StubServer.send(exchange, 200, poll.toString());
                    return;
                }
            }
            StubServer.send(exchange, 404, "no answer " + form.get("answerId"));
        } catch (JSONException e) {
            StubServer.send(exchange, 500, e.toString());
        }
    }
}
