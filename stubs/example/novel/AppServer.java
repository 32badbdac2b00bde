// Stand-in for the app's own server (the hosts under novel.example in Urls), which can't be had here: a small
// HTTP server on this machine that serves the paths the app calls from the data it is given. Runs and tests point
// Urls' host fields at baseUrl(), as the debug host screen does (UrlItemViewHolder.saveUrl -> Urls.initUrls(true)).
package example.novel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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

    private final ServerSocket server;
    private final Set<Socket> connections = Collections.synchronizedSet(new HashSet<Socket>());
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public AppServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket connection = server.accept();
                    connections.add(connection);
                    Thread serving = new Thread(() -> serve(connection), "AppServer connection");
                    serving.setDaemon(true);
                    serving.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "AppServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The base every host field is set to, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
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

    /** Answers the requests that come on one connection, one after another, until the client closes it. */
    private void serve(Socket connection) {
        try (Socket open = connection) {
            InputStream in = new BufferedInputStream(open.getInputStream());
            OutputStream out = open.getOutputStream();
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                String[] parts = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
                    int colon = header.indexOf(':');
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                byte[] sent = readBody(in, headers);
                // A path sent with a doubled first slash ("//Atom.axd/...") is served as the single-slash path,
                // as web servers merge the slashes.
                String target = parts[1].replaceFirst("^/+", "/");
                int mark = target.indexOf('?');
                String path = mark < 0 ? target : target.substring(0, mark);
                try {
                    path = URI.create(path).getPath();
                } catch (IllegalArgumentException notEscaped) {
                    // Kept as sent.
                }
                requests.add(new Request(parts[0], path, mark < 0 ? null : target.substring(mark + 1),
                        new String(sent, StandardCharsets.UTF_8)));
                String body = bodies.get(path);
                byte[] answer = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK") + "\r\n"
                        + "Content-Type: application/json; charset=utf-8\r\n"
                        + "Content-Length: " + answer.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(parts[0])) {
                    out.write(answer);
                }
                out.flush();
            }
        } catch (IOException closed) {
            // The client or close() ended the connection.
        } finally {
            connections.remove(connection);
        }
    }

    /** The request body, sized by Content-Length or sent in chunks; empty when neither is given. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                copy(in, body, size);
            }
            while (!readLine(in).isEmpty()) {
                // Trailers are not kept.
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Long.parseLong(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, long count) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; count > 0; count -= n) {
            if ((n = in.read(buffer, 0, (int) Math.min(buffer.length, count))) < 0) {
                throw new IOException("Body ended early");
            }
            to.write(buffer, 0, n);
        }
    }

    /** One CRLF-ended line without its ending, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                if (line.size() == 0) {
                    return null;
                }
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
            // Already closed.
        }
        synchronized (connections) {
            for (Socket connection : connections) {
                try {
                    connection.close();
                } catch (IOException ignored) {
                    // Already closed.
                }
            }
        }
    }
}
