// Stand-in for the app's backend (which can't be had here): an HTTPS server that answers every host the app calls
// (stubs/hosts sends them all to this machine), routed by path and method. It serves on stub.ip (default 127.0.0.1)
// port 443 with target/stub-server.p12 and keeps its state in Store, seeded from stubs/server/data.
// Test support: GET /__stub/state (the whole state as JSON), POST /__stub/reset (reload the seed),
// POST /__stub/patch (a JSON object merged into the state, e.g. {"NonCme":{"IsCreditTrackerAndTranscriptDisabled":true}}).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    /** The Message the app looks for on a missing or stale session. */
    static final String DENIED = "Authorization has been denied for this request.";
    static final String INVALID = "The request is invalid.";

    interface Handler {
        void handle(Req r) throws Exception;
    }

    /** A request body that is not JSON: answered 400 with INVALID. */
    static final class BadBody extends RuntimeException {
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Routes answered without a session. */
    private static final Set<String> OPEN = new HashSet<>();
    private static HttpsServer server;
    static Store store;
    /** Held so that its level stays: PDFBox logs a warning for every standard font it maps to a system font. */
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox");

    private StubServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        PDFBOX_LOG.setLevel(Level.SEVERE);
        store = new Store(new File(System.getProperty("stub.data", "stubs/server/data")));
        AccountApi.register();
        LibraryApi.register();
        LearningApi.register();
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-server.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the security
        // providers: set up later, they ask Conscrypt for curves it can't handle and every handshake fails.
        ctx.createSSLEngine();
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.setExecutor(Executors.newFixedThreadPool(16, task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", StubServer::exchange);
        s.start();
        server = s;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on " + server.getAddress());
    }

    static void route(String key, Handler h) {
        ROUTES.put(key, h);
    }

    static void open(String key, Handler h) {
        ROUTES.put(key, h);
        OPEN.add(key);
    }

    private static void exchange(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            try {
                dispatch(r);
            } catch (BadBody e) {
                r.error(400, INVALID);
            } catch (Exception e) {
                e.printStackTrace();
                r.error(500, "An error has occurred.");
            }
            r.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void dispatch(Req r) throws Exception {
        String p = r.path;
        synchronized (store) {
            if (p.equals("__stub/state") && r.method.equals("GET")) {
                r.send(200, store.snapshot());
            } else if (p.equals("__stub/reset") && r.method.equals("POST")) {
                store.reset();
                r.send(200, new JSONObject().put("Reset", true));
            } else if (p.equals("__stub/patch") && r.method.equals("POST")) {
                store.patch(store.state, r.json());
                r.send(200, new JSONObject().put("Patched", true));
            } else if (p.endsWith("appsettings.properties") && r.method.equals("GET")) {
                Media.appSettings(r);
            } else if (!r.api) {
                Media.serve(r);
            } else {
                Handler h = ROUTES.get(r.method + " " + p);
                if (h == null && p.matches("playlist/\\d+")) h = ROUTES.get(r.method + " playlist/{id}");
                if (h == null && p.endsWith("/getall")) h = ROUTES.get(r.method + " {category}/getall");
                if (h == null) {
                    r.error(404, "No HTTP resource was found that matches the request URI '" + r.uri + "'.");
                    return;
                }
                if (!OPEN.contains(r.method + " " + p) && !loggedIn(r)) {
                    r.error(401, DENIED);
                    return;
                }
                h.handle(r);
            }
        }
    }

    /** Whether one of the cookie values sent is a live session (a value set by login and not logged out). */
    private static boolean loggedIn(Req r) {
        for (String v : r.cookies()) {
            if (store.sessions.containsKey(v)) return true;
        }
        return false;
    }

    /** One request and the answer being built for it. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String uri;
        /** Path without "/services", lower case, empty and blank segments dropped: "services//Library/" is "library". */
        final String path;
        final boolean api;
        private final Map<String, String> query = new HashMap<>();
        private final String body;
        private int status = 200;
        private String type = "application/json; charset=utf-8";
        private byte[] out = new byte[0];
        final List<String> setCookies = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            uri = ex.getRequestURI().toString();
            List<String> segs = new ArrayList<>();
            for (String s : decode(ex.getRequestURI().getRawPath()).split("/")) {
                if (!s.trim().isEmpty()) segs.add(s.trim().toLowerCase());
            }
            api = !segs.isEmpty() && segs.get(0).equals("services");
            path = String.join("/", api ? segs.subList(1, segs.size()) : segs);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) query.put(decode(pair.substring(0, i)).trim().toLowerCase(), decode(pair.substring(i + 1)));
                }
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            body = new String(b.toByteArray(), StandardCharsets.UTF_8);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** A query parameter, its name matched without case; null when absent. */
        String q(String name) {
            return query.get(name.toLowerCase());
        }

        int qInt(String name, int def) {
            return Json.toInt(q(name), def);
        }

        /** The body as a JSON object; a form-encoded body (Username=..&Password=..) becomes one too. */
        JSONObject json() throws Exception {
            String t = body.trim();
            if (t.startsWith("{")) {
                try {
                    return new JSONObject(t);
                } catch (JSONException e) {
                    throw new BadBody();
                }
            }
            JSONObject o = new JSONObject();
            if (t.contains("=")) {
                for (String pair : t.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) o.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            return o;
        }

        /** Every cookie value sent, from all Cookie headers. */
        List<String> cookies() {
            List<String> r = new ArrayList<>();
            List<String> headers = ex.getRequestHeaders().get("Cookie");
            if (headers == null) return r;
            for (String h : headers) {
                for (String c : h.split(";")) {
                    int i = c.indexOf('=');
                    if (i >= 0 && !c.substring(i + 1).trim().isEmpty()) r.add(c.substring(i + 1).trim());
                }
            }
            return r;
        }

        void send(int status, Object json) {
            bytes(status, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.US_ASCII));
        }

        void text(int status, String text) {
            bytes(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        void bytes(int status, String type, byte[] b) {
            this.status = status;
            this.type = type;
            this.out = b;
        }

        void error(int status, String message) throws Exception {
            send(status, new JSONObject().put("Message", message));
        }

        private void flush() throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            for (String c : setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        }
    }
}
