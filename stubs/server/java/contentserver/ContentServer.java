// Stand-in for the app's content servers, which can't be had here: a small HTTP server on
// 127.0.0.1 that serves the documents in stubs/server/data. "{base}" in a served text file becomes
// this server's own address, so the addresses inside the documents point back at it. It logs
// each request it answers; put() replaces a document's content while it runs. A web view (a request
// that accepts text/html) opening an address that is no page gets its folder's index.html.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class ContentServer {
    private final HttpServer server;
    private final Path data;
    private final Map<String, byte[]> overrides = new ConcurrentHashMap<>();
    /** Each answered request as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Paths whose answers wait until their latch is counted down. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    public ContentServer(int port, Path data) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** The data folder beside this file, found from the working directory (the project's root). */
    public static Path defaultData() {
        return Paths.get("stubs", "server", "data").toAbsolutePath();
    }

    public String base() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void put(String path, String content) {
        this.overrides.put(path, content.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        this.server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        this.requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        CountDownLatch hold = this.held.get(path);
        if (hold != null) {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        byte[] body = this.overrides.get(path);
        Path file = this.data.resolve(path.substring(1)).normalize();
        String accept = exchange.getRequestHeaders().getFirst("Accept");
        Path page = file.resolveSibling("index.html");
        boolean webPage = body == null && accept != null && accept.contains("text/html") && !path.endsWith(".html")
                && page.startsWith(this.data) && Files.isRegularFile(page);
        if (webPage) {
            // a web view opens this address: it gets the web page of its folder, which shows the
            // document or media found at the address
            file = page;
        }
        if (body == null && file.startsWith(this.data) && !Files.isRegularFile(file) && path.indexOf('/', 1) > 0) {
            // an address with generated parts (an ad's path and timestamp) gets the file of its
            // name in its first folder
            file = this.data.resolve(path.substring(1, path.indexOf('/', 1))).resolve(file.getFileName()).normalize();
        }
        if (body == null && file.startsWith(this.data) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        int status = 200;
        if (body == null) {
            status = 404;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        String type = webPage ? contentType(page.toString()) : contentType(path);
        if (type.startsWith("application/json") || type.startsWith("text/")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/json; charset=utf-8";
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765, defaultData());
        System.out.println("content server at " + server.base());
        Thread.currentThread().join();
    }
}
