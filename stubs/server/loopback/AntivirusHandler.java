// Stand-in for the app's antivirus server (AntiVirusManager's file report and file upload calls).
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
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints:
 *   POST /file/report  form resource=MD5  -> report: response_code 1 report, 0 unknown, 3 queued, -1 error
 *   POST /file/scan    multipart part "file" -> {response_code 1, resource, md5, verbose_msg}; the
 *                      file is then checked in the background (queued until done).
 * Two engines: EicarCheck (uploaded content holds the EICAR test string) and Md5Signatures (the md5 is
 * listed in data/md5_signatures.txt). A report exists once a file has been uploaded and checked, or
 * when its md5 is listed. Reports live in memory while the server runs.
 */
class AntivirusHandler implements HttpHandler {
    private static final String VERSION = "1.0";
    // Split so that this source file itself does not hold the test string.
    private static final byte[] EICAR = ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")
            .getBytes(StandardCharsets.US_ASCII);

    private final Map<String, String> reports = new ConcurrentHashMap<>();
    private final Set<String> queued = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final ExecutorService checker = Executors.newSingleThreadExecutor();
    private final Map<String, String> signatures = new HashMap<>();
    private final String update;

    AntivirusHandler() {
        try {
            for (String line : Files.readAllLines(LoopbackServer.data("md5_signatures.txt"), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] p = line.split("\\s+", 2);
                    signatures.put(p[0].toLowerCase(), p.length > 1 ? p[1] : "Malware");
                }
            }
            update = new SimpleDateFormat("yyyyMMdd").format(new Date(Files.getLastModifiedTime(
                    LoopbackServer.data("md5_signatures.txt")).toMillis()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = LoopbackServer.body(exchange);
        try {
            // A network's round trip, when a run asks for one (the runner's "latency MS" step).
            Thread.sleep(Long.getLong("loopback.latency", 0));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (path.endsWith("/file/report")) {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(body, StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
            LoopbackServer.sendJson(exchange, report(param(form, "resource")));
        } else if (path.endsWith("/file/scan")) {
            LoopbackServer.sendJson(exchange, scan(exchange.getRequestHeaders().getFirst("Content-Type"), body));
        } else {
            LoopbackServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    String report(String resource) {
        String md5 = resource == null ? "" : resource.trim().toLowerCase();
        if (!md5.matches("[0-9a-f]{32}")) {
            return json(-1, resource, null, "Invalid resource, check what you are submitting", null);
        }
        String report = reports.get(md5);
        if (report != null) {
            return report;
        }
        if (queued.contains(md5)) {
            return json(3, resource, md5, "Your resource is queued for analysis", null);
        }
        if (signatures.containsKey(md5)) {
            Map<String, String> scans = new LinkedHashMap<>();
            scans.put("Md5Signatures", signatures.get(md5));
            return json(1, resource, md5, "Scan finished, information embedded", scans);
        }
        return json(0, resource, null, "The requested resource is not among the finished, queued or pending scans", null);
    }

    String scan(String contentType, byte[] body) {
        final byte[] content = filePart(contentType, body);
        if (content == null) {
            return json(-1, null, null, "Invalid submission: no file part", null);
        }
        final String md5 = md5(content);
        if (!reports.containsKey(md5) && queued.add(md5)) {
            checker.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> scans = new LinkedHashMap<>();
                    scans.put("EicarCheck", indexOf(content, EICAR, 0) >= 0 ? "EICAR-Test-File (not a virus)" : null);
                    scans.put("Md5Signatures", signatures.get(md5));
                    reports.put(md5, json(1, md5, md5, "Scan finished, information embedded", scans));
                    queued.remove(md5);
                }
            });
        }
        return "{\"response_code\":1,\"resource\":\"" + md5 + "\",\"md5\":\"" + md5
                + "\",\"verbose_msg\":\"Scan request successfully queued, come back later for the report\"}";
    }

    /** A report; scans maps engine to its detection (null = clean, shown as "safe"). */
    private String json(int code, String resource, String md5, String message, Map<String, String> scans) {
        StringBuilder s = new StringBuilder("{\"response_code\":").append(code);
        s.append(",\"resource\":").append(quote(resource)).append(",\"md5\":").append(quote(md5));
        s.append(",\"verbose_msg\":").append(quote(message));
        int positives = 0;
        StringBuilder engines = new StringBuilder();
        if (scans != null) {
            for (Map.Entry<String, String> e : scans.entrySet()) {
                boolean detected = e.getValue() != null;
                positives += detected ? 1 : 0;
                engines.append(engines.length() == 0 ? "" : ",").append(quote(e.getKey()))
                        .append(":{\"detected\":").append(detected).append(",\"result\":")
                        .append(quote(detected ? e.getValue() : "safe")).append(",\"version\":\"")
                        .append(VERSION).append("\",\"update\":\"").append(update).append("\"}");
            }
            s.append(",\"positives\":").append(positives).append(",\"total\":").append(scans.size());
        }
        return s.append(",\"scans\":{").append(engines).append("}}").toString();
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The bytes of the multipart/form-data part named "file", or null. */
    static byte[] filePart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersAt = start + delimiter.length + 2;
            int contentAt = indexOf(body, headerEnd, headersAt);
            int next = indexOf(body, delimiter, headersAt);
            if (contentAt < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersAt, contentAt - headersAt, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) {
                contentAt += headerEnd.length;
                byte[] content = new byte[Math.max(0, next - 2 - contentAt)];
                System.arraycopy(body, contentAt, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
