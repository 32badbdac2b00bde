// Stand-in for the app's own server (the hosts under novel.example in Urls), which can't be had here: a small
// HTTP server on this machine that serves the paths the app calls from the data it is given. Runs and tests point
// Urls' host fields at baseUrl(), as the debug host screen does (UrlItemViewHolder.saveUrl -> Urls.initUrls(true)).
package example.novel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers each request by its path (the query is not part of the key) with the body put for that path, or 404.
 * Every request is recorded, in arrival order.
 */
public final class AppServer implements Closeable {

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base every host field is set to, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves body (JSON or text, UTF-8) for every later request to path. */
    public void put(String path, String body) {
        bodies.put(path.startsWith("/") ? path : "/" + path, body);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        // A path sent with a doubled first slash ("//Atom.axd/...") parses as an authority; it is
        // served as the single-slash path, as web servers merge the slashes.
        String authority = exchange.getRequestURI().getRawAuthority();
        String path = (authority == null ? "" : "/" + authority) + exchange.getRequestURI().getPath();
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream stream = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                in.write(buffer, 0, n);
            }
        }
        requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                new String(in.toByteArray(), StandardCharsets.UTF_8)));
        String body = bodies.get(path);
        byte[] out = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
