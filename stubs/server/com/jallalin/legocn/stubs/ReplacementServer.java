// Replacement for the app's hosts (ad config, update check, feedback), which cannot be had here:
// a small HTTP server on 127.0.0.1 that serves the files of a folder for GET and takes the
// multipart feedback post to painting/report.do, keeping each post in a folder of its own
// (feedback/1, feedback/2, ...: the query, each field and each picture as a file).
package com.jallalin.legocn.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a folder over HTTP on a loopback port the system picks, starting as soon as it is built,
 * so url() can be read right away. Every request is first recorded in requests and then routed by
 * handle. Only a POST to painting/report.do reaches feedback, which saves the multipart body and
 * answers with JSON. Any other request is served from the folder or gets a 404 with an empty JSON
 * object.
 */
public class ReplacementServer {

    /**
     * The word boundary stops this from matching inside "filename=", because the letter before
     * "name" there is a word character.
     */
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** "METHOD /path" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final File root;
    private final HttpServer server;
    /**
     * Guarded by the lock on feedback; it starts at 0, so the first post goes to feedback/1.
     */
    private int posts;

    public ReplacementServer(File root) throws IOException {
        this.root = root;
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        try {
            if (exchange.getRequestMethod().equals("POST") && path.equals("/painting/report.do")) {
                send(exchange, 200, feedback(exchange));
                return;
            }
            File file = new File(root, path);
            if (exchange.getRequestMethod().equals("GET") && file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            // Closing in finally releases the exchange even when feedback or a file read throws.
            exchange.close();
        }
    }

    private synchronized byte[] feedback(HttpExchange exchange) throws IOException {
        File dir = new File(root, "feedback/" + (++posts));
        dir.mkdirs();
        // The query is stored raw, still percent-encoded.
        Files.write(new File(dir, "query").toPath(), exchange.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Everything after "boundary=" is taken as the boundary, so "multipart/form-data;
        // boundary=abc" gives "abc".
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        // Latin-1 keeps every byte as one char, so pictures come through unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String content = "";
        // The piece before the first delimiter and the closing "--" piece have no headers or name,
        // so the check below skips them.
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            // The name must sit before the blank line, so "name=" inside a field's value does not
            // count.
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            // The last two chars are dropped because they are the CRLF before the next delimiter:
            // "...name=\"content\"\r\n\r\nhi\r\n" gives "hi".
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher fileName = FILE_NAME.matcher(part.substring(0, headerEnd));
            // A picture part named "pic" with file "a.png" is saved as "pic-a.png".
            String saveAs = fileName.find() ? name.group(1) + "-" + fileName.group(1) : name.group(1);
            Files.write(new File(dir, saveAs).toPath(), value);
            if (name.group(1).equals("content")) {
                content = new String(value, StandardCharsets.UTF_8).trim();
            }
        }
        // stat is 0 unless a "content" field held non-blank text; if several such fields come, the
        // last one decides.
        String answer = content.isEmpty() ? "{\"stat\": 0, \"mess\": \"反馈内容为空\"}"
                : "{\"stat\": 1, \"mess\": \"反馈已收到\"}";
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
