/*
 * Stand-in for the app's backend and for the outside services it calls (Baidu face API, the ys7 video
 * cloud, the showapi barcode lookup, Baidu map search). None of them can be had here, so this one small
 * server answers them all from in-memory data (see Db): HTTPS on 127.0.0.1:443 and HTTP on :80, routing by
 * path alone (host and case ignored), parameters from the query, form and multipart bodies.
 * The JVM reaches it through stubs/hosts (-Djdk.net.hosts.file) and trusts it through target/standin.jks
 * (-Djavax.net.ssl.trustStore), both given by surefire's argLine and the start command.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One endpoint: returns a Map/List (sent as JSON), a String (sent as is) or byte[] (sent as a file). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    private static volatile long lastDone;

    private StandInServer() {
    }

    /** Starts the server once per JVM (ports from standin.http.port / standin.https.port, default 80 / 443). */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        Routes.registerAll();
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.http.port", 80)), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.https.port", 443)), 0);
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/standin.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StandInServer::serve);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    static void route(String path, Route route) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** True when no request is being answered and none was for the given time (for tests and the start). */
    public static boolean idleSince(long millis) {
        return IN_FLIGHT.get() == 0 && System.currentTimeMillis() - lastDone >= millis;
    }

    private static void serve(HttpExchange ex) {
        IN_FLIGHT.incrementAndGet();
        try {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            parse(req.params, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(req, body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/json") && body.length > 0) {
                Map<?, ?> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                for (Map.Entry<?, ?> e : json.entrySet()) {
                    req.params.put(String.valueOf(e.getKey()), e.getValue() instanceof String ? (String) e.getValue() : GSON.toJson(e.getValue()));
                }
            } else {
                parse(req.params, new String(body, StandardCharsets.UTF_8));
            }
            Route route = ROUTES.get(req.path.toLowerCase(Locale.ROOT));
            Object out;
            int code = 200;
            if (route == null) {
                code = 404;
                out = Db.fail("no such endpoint: " + req.path);
            } else {
                synchronized (Db.class) {
                    Db.REQUESTS.add(req);
                    out = route.handle(req);
                }
            }
            byte[] bytes;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                bytes = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            try {
                byte[] bytes = GSON.toJson(Db.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, bytes.length);
                ex.getResponseBody().write(bytes);
            } catch (Exception ignored) {
                // the client went away
            }
        } finally {
            ex.close();
            lastDone = System.currentTimeMillis();
            IN_FLIGHT.decrementAndGet();
        }
    }

    private static void parse(Map<String, String> into, String query) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Req req, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            if (headers.contains("filename=")) {
                req.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from) + from.length();
        return s.substring(a, s.indexOf(to, a));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its path and its parameters from query, form and multipart bodies. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** Request headers, names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A parameter, "" when absent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** A numeric parameter, def when absent or not a number. */
        public int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
