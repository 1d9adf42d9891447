// Stand-in for the cloud scan service of the lorlebex SDK (com.lorlebex.sdk.cloud.CloudClient).
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * /v2/query and /v2/ask take form posts and answer {msgid, success, message, results}; /v2/upload
 * takes a multipart "file" and answers {success, md5}. API keys with their query quota and the
 * known APK md5s with their verdicts come from data/cloudscan.txt; uploaded APKs are hashed and
 * remembered, so they are no longer asked for.
 */
public class CloudHandler implements HttpHandler {
    private static final Pattern MD5 = Pattern.compile("[0-9a-fA-F]{32}");
    private static final Pattern ITEM_MD5 = Pattern.compile("\"MD5\":\"([^\"]*)\"");
    private static final Pattern ITEM_PACKAGE = Pattern.compile("\"packageName\":\"([^\"]*)\"");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Map<String, Integer> quota = new HashMap<>();
    private final Map<String, String[]> verdicts = new HashMap<>();
    private final Map<String, Integer> used = new ConcurrentHashMap<>();
    private final Set<String> uploaded = ConcurrentHashMap.newKeySet();

    public CloudHandler() {
        try {
            for (String line : Files.readAllLines(LoopbackServer.data("cloudscan.txt"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|", -1);
                if (line.startsWith("key|")) {
                    quota.put(f[1], Integer.parseInt(f[2]));
                } else if (!line.startsWith("#") && f.length == 8) {
                    verdicts.put(f[0].toLowerCase(Locale.ROOT), f);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        if (op.equals("upload")) {
            upload(exchange);
            return;
        }
        if (!op.equals("query") && !op.equals("ask")) {
            LoopbackServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(LoopbackServer.body(exchange), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String key = form.get("apikey");
        StringBuilder results = new StringBuilder();
        String msgid;
        if (key == null || key.isEmpty()) {
            msgid = "msg_401";
        } else if (!quota.containsKey(key)) {
            msgid = "msg_403";
        } else if (op.equals("query") && used.merge(key, 1, Integer::sum) > quota.get(key)) {
            msgid = "msg_402";
        } else {
            msgid = answer(op.equals("query"), form.getOrDefault("data", "[]"), results);
        }
        boolean ok = msgid.equals("msg_200");
        LoopbackServer.sendJson(exchange, "{\"msgid\":\"" + msgid + "\",\"success\":" + ok + ",\"message\":\""
                + (ok ? "ok" : "refused") + "\",\"results\":[" + (ok ? results : "") + "]}");
    }

    /**
     * Query: one result per app, its verdict or a null score when unknown; the md5 must be known
     * under the same package. Ask: the md5s of the apps the service has neither a verdict nor an
     * upload for.
     */
    private String answer(boolean query, String data, StringBuilder results) {
        for (String item : data.split("\\}")) {
            Matcher pkg = ITEM_PACKAGE.matcher(item);
            if (!pkg.find()) {
                continue;
            }
            Matcher m = ITEM_MD5.matcher(item);
            if (!m.find() || !MD5.matcher(m.group(1)).matches()) {
                return "msg_201";
            }
            String md5 = m.group(1);
            String lower = md5.toLowerCase(Locale.ROOT);
            String[] v = verdicts.get(lower);
            if (query && v != null && !v[1].equals(pkg.group(1))) {
                return "msg_404";
            }
            String sep = results.length() > 0 ? "," : "";
            if (!query) {
                if (v == null && !uploaded.contains(lower)) {
                    results.append(sep).append('"').append(md5).append('"');
                }
            } else if (v == null) {
                results.append(sep).append("{\"md5\":\"").append(md5).append("\",\"score\":null,\"category\":\"")
                        .append(uploaded.contains(lower) ? "pending" : "unknown").append("\"}");
            } else {
                results.append(sep).append("{\"md5\":\"").append(md5).append("\",\"score\":").append(v[2])
                        .append(",\"category\":").append(quote(v[3])).append(",\"virus_name\":").append(quote(v[4]))
                        .append(",\"apptype\":").append(v[5]).append(",\"summary\":").append(list(v[6]))
                        .append(",\"paymentrisk\":").append(list(v[7])).append('}');
            }
        }
        return "msg_200";
    }

    /** Takes the multipart "file" of a known key, hashes it and remembers the md5. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> parts = new HashMap<>();
        String body = new String(LoopbackServer.body(exchange), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        String file = parts.get("file");
        boolean ok = file != null && quota.containsKey(parts.get("apikey"));
        String md5 = ok ? md5(file.getBytes(StandardCharsets.ISO_8859_1)) : "";
        if (ok) {
            uploaded.add(md5);
        }
        LoopbackServer.sendJson(exchange, "{\"success\":" + ok + ",\"md5\":\"" + md5 + "\"}");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String list(String s) {
        StringBuilder out = new StringBuilder("[");
        for (String item : s.isEmpty() ? new String[0] : s.split(";")) {
            out.append(out.length() > 1 ? "," : "").append(quote(item));
        }
        return out.append(']').toString();
    }
}
