/*
 * Stand-in for every backend the app and its libraries call (news API, config, terms, weather,
 * node content API, msgs subscriptions, puzzle server, video backend): one local HTTP server on
 * the JDK's com.sun.net.httpserver. It serves the documents under stubs/server/data by request
 * path (and query), and does the real work of the writes the code sends through the handlers
 * registered in {@link #start}. Its port comes from the setting "stubs.server.port".
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    public static final String PORT_SETTING = "stubs.server.port";
    public static final String DATA_SETTING = "stubs.server.data";

    private static StubServer running;

    private final HttpServer server;
    private final File data;

    private StubServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.createContext("/msgs/", new MsgsHandler(this));
        server.createContext("/terms/v2/approval/", new TermsHandler(this));
        server.createContext("/ops/ops.svc/GetPuzzlesForPlugin", new PuzzleHandler(this));
        server.createContext("/weather/data/location/1.1/search", new WeatherSearchHandler(this));
        server.createContext("/api/poll", new PollHandler(this));
    }

    /** The port from the setting "stubs.server.port" (8089 when unset). */
    public static int port() {
        return Integer.getInteger(PORT_SETTING, 8089);
    }

    /** The base URL of the running server, "http://localhost:PORT". */
    public static String url() {
        return "http://localhost:" + port();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(port(), new File(System.getProperty(DATA_SETTING, "stubs/server/data")));
            running.server.start();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on " + url());
    }

    File data() {
        return data;
    }

    /** GET: the document at data/PATH, or data/PATH/QUERY when the query names one. */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        File file = new File(data, path);
        if (query != null) {
            File byQuery = new File(file, URLDecoder.decode(query, "UTF-8").replace('/', '_'));
            if (byQuery.isFile()) {
                file = byQuery;
            }
        }
        if (file.isDirectory()) {
            file = new File(file, "index");
        }
        if (!file.isFile()) {
            send(exchange, 404, "not found: " + path);
            return;
        }
        send(exchange, 200, withUrl(Files.readAllBytes(file.toPath())));
    }

    /** Documents name the server itself as {{stubs}}; it is replaced by url() (bytes kept as they are). */
    static byte[] withUrl(byte[] document) {
        String text = new String(document, StandardCharsets.ISO_8859_1);
        return text.contains("{{stubs}}") ? text.replace("{{stubs}}", url()).getBytes(StandardCharsets.ISO_8859_1) : document;
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
