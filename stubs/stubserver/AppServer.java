/*
 * Stand-in for the app's own server, which can't be had: login, version, pay and feedback on the
 * JDK's HTTP server, at the address of the app's server_url setting (http://localhost:8787/).
 * It is a sign-in and billing stand-in: nobody it answers for is VIP, and no payment completes.
 *
 * Run: java stubs/stubserver/AppServer.java [port [versionCode versionName]]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    /** Every request's path and query, in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** The feedback texts received. */
    public static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<>());

    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    /** Serves on localhost:port; version answers the given newest version. */
    public static synchronized void start(int port, int versionCode, String versionName) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, port, versionCode, versionName);
            } catch (Exception e) {
                send(exchange, 500, json("error", e.toString()));
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange, int port, int versionCode, String versionName) throws Exception {
        REQUESTS.add(exchange.getRequestURI().toString());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        switch (exchange.getRequestURI().getPath()) {
            case "/login": {
                String code = query.get("code");
                if (code == null || code.isEmpty()) {
                    send(exchange, 400, json("error", "no code"));
                } else {
                    send(exchange, 200, json("user_name", "微信用户" + code, "wechat_bind", 0, "isVip", false));
                }
                break;
            }
            case "/version":
                send(exchange, 200, json("versionCode", versionCode, "versionName", versionName,
                        "url", "http://localhost:" + port + "/download/app-" + versionName + ".apk"));
                break;
            case "/pay": {
                String level = query.get("level");
                if (level == null || level.isEmpty()) {
                    send(exchange, 400, json("error", "no level"));
                    break;
                }
                String partnerid = "1900000109";
                String prepayid = "wx" + hex(16);
                String noncestr = hex(16);
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String sign = md5("level=" + level + "&noncestr=" + noncestr + "&partnerid=" + partnerid
                        + "&prepayid=" + prepayid + "&timestamp=" + timestamp);
                send(exchange, 200, json("partnerid", partnerid, "prepayid", prepayid, "noncestr", noncestr,
                        "timestamp", timestamp, "sign", sign));
                break;
            }
            case "/feedback": {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!"POST".equals(exchange.getRequestMethod()) || text.isEmpty()) {
                    send(exchange, 400, json("error", "no feedback"));
                } else {
                    FEEDBACK.add(text);
                    send(exchange, 200, json("ok", true));
                }
                break;
            }
            default:
                send(exchange, 404, json("error", "not found"));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /** A JSON object of the given keys and values; strings are quoted, other values written as they are. */
    private static String json(Object... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            sb.append(i == 0 ? "" : ",").append(quote(keysAndValues[i].toString())).append(':')
                    .append(value instanceof String ? quote((String) value) : String.valueOf(value));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    private static String md5(String s) throws NoSuchAlgorithmException {
        return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        start(port, args.length > 2 ? Integer.parseInt(args[1]) : 1, args.length > 2 ? args[2] : "1.0");
        System.out.println("AppServer on http://localhost:" + port + "/");
    }
}
