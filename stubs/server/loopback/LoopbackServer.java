// Stand-in for the app's servers: one JDK-only HTTP server on 127.0.0.1 (theme list, antivirus, cloud scan).
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Each area registers its paths in register(). Start it with
 * java -cp target/test-classes loopback.LoopbackServer (or from a test: ensureStarted()).
 */
public class LoopbackServer {
    public static final int PORT = Integer.getInteger("loopback.port", 8765);
    private static HttpServer server;

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("loopback server on 127.0.0.1:" + PORT);
    }

    /** Starts the server once; when the port is taken, the server is already running. */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static void register(HttpServer server) {
        server.createContext(ThemeHandler.PATH, new ThemeHandler());
        server.createContext("/v2/", new CloudHandler());
        server.createContext("/file/", new AntivirusHandler());
    }

    /** A file of the data the server ships (stubs/server/data). */
    static Path data(String name) {
        return Paths.get(System.getProperty("loopback.data", "stubs/server/data"), name);
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
