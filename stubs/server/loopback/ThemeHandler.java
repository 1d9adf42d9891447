// Stand-in for the lock-screen theme server.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /theme_lock/theme_list.json answers the list of
 * themes (stubs/server/data/themes/theme_list.json: rows of themeId and imgUrl, with {base} made
 * this server's address); GET /theme_lock/images/NAME answers a theme's picture from the same
 * folder.
 */
class ThemeHandler implements HttpHandler {
    static final String PATH = "/theme_lock/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        if (name.equals("theme_list.json")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String list = new String(Files.readAllBytes(LoopbackServer.data("themes/theme_list.json")), StandardCharsets.UTF_8);
            LoopbackServer.sendJson(exchange, list.replace("{base}", base));
            return;
        }
        Path image = LoopbackServer.data("themes/" + name.substring(name.lastIndexOf('/') + 1));
        if (name.startsWith("images/") && name.endsWith(".png") && Files.isRegularFile(image)) {
            LoopbackServer.send(exchange, 200, "image/png", Files.readAllBytes(image));
        } else {
            LoopbackServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
