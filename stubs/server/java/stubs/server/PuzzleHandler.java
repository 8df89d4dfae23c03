/*
 * Stand-in for the puzzle server's GetPuzzlesForPlugin call: answers the plugin's POST with one
 * issue holding every stored puzzle under data/ops/puzzles (files named <playertype>-<n>.xml),
 * each gzipped and Base64-encoded the way the player's Plugin reads it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

class PuzzleHandler implements HttpHandler {

    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private final StubServer server;

    PuzzleHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = StubServer.body(exchange);
        if (!"POST".equals(exchange.getRequestMethod()) || !request.contains("<ops")) {
            StubServer.send(exchange, 400, "expected the plugin's ops request");
            return;
        }
        File[] files = new File(server.data(), "ops/puzzles").listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        String next = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + WEEK));
        StringBuilder reply = new StringBuilder("<ops><issue nextissuedate=\"" + next + "\"><puzzlexmls>");
        for (File file : files) {
            String playertype = file.getName().substring(0, file.getName().indexOf('-'));
            reply.append("<puzzlexml playertype=\"").append(playertype).append("\">")
                    .append(Base64.getEncoder().encodeToString(gzip(Files.readAllBytes(file.toPath()))))
                    .append("</puzzlexml>");
        }
        reply.append("</puzzlexmls></issue></ops>");
        StubServer.send(exchange, 200, reply.toString());
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }
}
