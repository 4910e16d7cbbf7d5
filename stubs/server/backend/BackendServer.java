// Stand-in for the app's backend and media hosts: a plain HTTPS server on 127.0.0.1:443 (-Dbackend.address
// names another loopback address) that answers each
// request from a data folder (one file per method and path) and keeps a log of the requests it got.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers {@code METHOD /some/path?query} with the file {@code <data>/METHOD/some/path} (status 200), or 404 where
 * there is none. A path that is also the start of a longer one (/v1/sync/ble and /v1/sync/ble/daily) keeps its
 * answer in {@code <data>/METHOD/some/path/index}. The host name is not looked at: every host the app calls is one
 * backend. Each request is kept in {@link #requests()} and appended to {@code <data>/requests.log}.
 */
public final class BackendServer {

    /** One request as the server got it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String host, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + " " + headers + " " + body;
        }
    }

    private static final String INDEX = "index";

    private static BackendServer running;

    private final HttpsServer server;
    private final List<Request> requests = new ArrayList<>();
    private volatile Path data;

    private BackendServer(Path data) throws Exception {
        this.data = data;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("backend.port", 443);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::answer);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts the server on {@code data} once per JVM; later calls point the running server at the new folder. */
    public static synchronized BackendServer start(Path data) throws Exception {
        Files.createDirectories(data);
        if (running == null) {
            running = new BackendServer(data);
        } else {
            running.data = data;
            synchronized (running.requests) {
                running.requests.clear();
            }
        }
        return running;
    }

    /** Writes the answer for {@code method} and {@code path} (e.g. "/v1/user") into the data folder. */
    public BackendServer answer(String method, String path, String body) throws IOException {
        Path file = fileFor(method, path);
        Path dir = data;
        for (Path part : data.relativize(file.getParent())) {
            dir = dir.resolve(part.toString());
            if (Files.isRegularFile(dir)) {
                Path moved = Files.move(dir, dir.resolveSibling(part + ".index"));
                Files.createDirectories(dir);
                Files.move(moved, dir.resolve(INDEX));
            }
        }
        Files.createDirectories(file.getParent());
        Files.write(file, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private Path fileFor(String method, String path) {
        Path file = data.resolve(method).resolve(path.replaceFirst("^/+", ""));
        return Files.isDirectory(file) ? file.resolve(INDEX) : file;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(method, exchange.getRequestHeaders().getFirst("Host"), path,
                exchange.getRequestURI().getRawQuery(), new LinkedHashMap<>(exchange.getRequestHeaders()), body);
        synchronized (requests) {
            requests.add(request);
        }
        Files.write(data.resolve("requests.log"), (request + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);

        Path file = fileFor(method, path).normalize();
        byte[] answer;
        int status;
        if (file.startsWith(data) && Files.isRegularFile(file)) {
            answer = Files.readAllBytes(file);
            status = 200;
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
        } else {
            answer = new byte[0];
            status = 404;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The data folder a run names with -Dbackend.data, or an empty one. */
    public static Path dataFolder() throws IOException {
        String given = System.getProperty("backend.data");
        return given != null && !given.isEmpty() ? Paths.get(given).toAbsolutePath()
                : Files.createTempDirectory("backend");
    }
}
