package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's outside servers (the frames and quotes server and the JSON files that
 * the app fetches): a small HTTP server on loopback, built on the JDK's com.sun.net.httpserver.
 * It serves the files under its folder by path. The app reaches it through the setting that
 * util.AppConfig.serverUrl reads ("server.url", set to url()).
 */
public class StubServer {
    private final HttpServer http;
    private final File root;

    private StubServer(HttpServer http, File root) {
        this.http = http;
        this.root = root;
    }

    public static StubServer start(File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StubServer server = new StubServer(http, root);
        http.createContext("/", server::serveFile);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public File getRoot() {
        return root;
    }

    public void stop() {
        http.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath())) {
            send(exchange, 404, "Not found".getBytes());
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
