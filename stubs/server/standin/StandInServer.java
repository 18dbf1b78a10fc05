// Stand-in for the school's REST servers (test-only): one in-process server that the app reaches as its HTTP proxy.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The school's REST servers (www.server.example, www.school-api.example, www.edu-api.example; cjn-rest and cjn-sso)
 * as one server on 127.0.0.1. The app's volley requests reach it as the JVM's HTTP proxy ("GET http://host/path?q"),
 * and it routes on the path alone, so every host shares one in-memory store loaded from standin/seed.json.
 *
 * <p>Routes are keyed by the part after /api/rest. A cjn-rest route answers {status, data, message} (status 1 ok,
 * 0 failure, -1 for a missing or unknown access_token); a cjn-sso route answers {statusCode, bizCode, ...}.
 * Handlers run one at a time. Registering a path again replaces its handler (tests may do this for error paths).
 * Files under standin/img and standin/apk on the class path are served at /img/... and /apk/... on any host.
 * The JDK server answers 400 by itself to a request line that is not a valid URI (raw spaces, quotes, braces or
 * non-ASCII in the query), before any route runs.
 */
public final class StandInServer {

    /** Host used in the URLs this server hands out for its files (any host works: routing ignores it). */
    public static final String FILE_HOST = "http://www.server.example/";

    private static final String REST = "/cjn-rest/api/rest";
    private static final String SSO = "/cjn-sso/api/rest";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** One request as a handler sees it. */
    public static final class Request {
        /** GET or POST. */
        public final String method;
        /** The part of the path after /api/rest, e.g. "/security/getUserToken". */
        public final String path;
        /** Query parameters (and form fields of a form POST), decoded leniently. */
        public final Map<String, String> query;
        /** The raw request body ("" for GET). */
        public final String body;
        /** The access_token parameter ("" when absent). */
        public final String token;
        /** The teacher the token belongs to; null when there is no valid token (only on open routes). */
        public final JSONObject teacher;

        Request(String method, String path, Map<String, String> query, String body, JSONObject teacher) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.body = body;
            this.token = param("access_token");
            this.teacher = teacher;
        }

        /** The parameter's value, "" when absent. */
        public String param(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        /** The body as a JSON object (the app POSTs fastjson beans); empty when the body is not a JSON object. */
        public JSONObject json() {
            return body.trim().startsWith("{") ? JSON.parseObject(body, Feature.OrderedField) : new JSONObject(true);
        }
    }

    /** What a route does with a request. */
    public interface Handler {
        Reply handle(Request r) throws Exception;
    }

    /** An HTTP reply; made by {@link #ok}, {@link #fail}, {@link #sso} or {@link #json}. */
    public static final class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public String text() {
            return new String(body, UTF_8);
        }
    }

    private static final class Route {
        final Handler handler;
        final boolean needsToken;
        final boolean sso;

        Route(Handler handler, boolean needsToken, boolean sso) {
            this.handler = handler;
            this.needsToken = needsToken;
            this.sso = sso;
        }
    }

    private final JSONObject store;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private HttpServer direct;
    private volatile String issuedToken;

    private StandInServer(JSONObject store) {
        this.store = store;
        // Every area of the app keeps its routes in its own class. Register each area here.
        StartRoutes.register(this);
        AnalysisRoutes.register(this);
        MainRoutes.register(this);
        CaseRoutes.register(this);
        HomeworkRoutes.register(this);
        OldRoutes.register(this);
    }

    // ---- life cycle ----

    /** Loads the seed and starts on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    /** Loads the seed and starts on the given port of 127.0.0.1 (0: a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(loadSeed());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Also answers requests sent straight to that port of 127.0.0.1, for a client that ignores the proxy
     * properties (ImageLoadDownService's Apache client: the tests' JVM hosts file, stubs/server/hosts, sends its
     * host here). Waits up to 30 s while another test run holds the port.
     */
    public void listenDirectly(int port) throws IOException, InterruptedException {
        for (int tries = 0; direct == null; tries++) {
            try {
                direct = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (java.net.BindException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        direct.createContext("/", this::serve);
        direct.start();
    }

    /** Makes this server the JVM's HTTP proxy, so the app's URLs reach it unchanged. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Stops the server and, if it is still the JVM's proxy, removes the proxy properties. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        if (direct != null) {
            direct.stop(0);
        }
    }

    // ---- state ----

    /** The in-memory store: the seed's entities (see seed.json "_about") plus "tokens" {token: teacherid}. */
    public JSONObject store() {
        return store;
    }

    /** The token issued by the latest sign-in, null before any. */
    public String issuedToken() {
        return issuedToken;
    }

    /** Issues a new token for the teacher (what sign-in does; tests may call it to skip the sign-in screen). */
    public String issueToken(JSONObject teacher) {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (store) {
            store.getJSONObject("tokens").put(token, teacher.getString("teacherid"));
        }
        issuedToken = token;
        return token;
    }

    /** Requests received so far, as "METHOD /path?query" (host left out), oldest first. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ---- routes ----

    /** A cjn-rest route that needs a valid access_token (status -1 otherwise). */
    public void route(String pathSuffix, Handler h) {
        routes.put(REST + pathSuffix, new Route(h, true, false));
    }

    /** A cjn-rest route that needs no token (sign-in). */
    public void openRoute(String pathSuffix, Handler h) {
        routes.put(REST + pathSuffix, new Route(h, false, false));
    }

    /** A cjn-sso route that needs a valid access_token (statusCode 401, bizCode 40002 otherwise). */
    public void ssoRoute(String pathSuffix, Handler h) {
        routes.put(SSO + pathSuffix, new Route(h, true, true));
    }

    /** A cjn-sso route that needs no token. */
    public void openSsoRoute(String pathSuffix, Handler h) {
        routes.put(SSO + pathSuffix, new Route(h, false, true));
    }

    // ---- replies ----

    /** cjn-rest success: {status:1, data, message:""}. data may be a JSON object or array, a string or null. */
    public static Reply ok(Object data) {
        return rest(1, data, "");
    }

    /** cjn-rest failure the app shows to the user: {status:0, message}. */
    public static Reply fail(String message) {
        return rest(0, null, message);
    }

    /** cjn-sso reply {statusCode, bizCode}; ok is (200, "0"). */
    public static Reply sso(int statusCode, String bizCode) {
        return sso(statusCode, bizCode, null);
    }

    /** cjn-sso reply {statusCode, bizCode} plus the extra top-level fields. */
    public static Reply sso(int statusCode, String bizCode, JSONObject extra) {
        JSONObject o = new JSONObject(true);
        o.put("statusCode", statusCode);
        o.put("bizCode", bizCode);
        if (extra != null) {
            o.putAll(extra);
        }
        return json(200, o);
    }

    /** Any value as JSON (no $ref: the same store entity may appear twice in a reply). */
    public static Reply json(int code, Object value) {
        byte[] body = JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
        return new Reply(code, "application/json; charset=UTF-8", body);
    }

    private static Reply rest(int status, Object data, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("data", data);
        o.put("message", message);
        return json(200, o);
    }

    // ---- helpers for route classes ----

    /** The store's list under that key (an empty one is added when absent). */
    public JSONArray list(String key) {
        JSONArray a = store.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            store.put(key, a);
        }
        return a;
    }

    /** The first entity of the list whose field equals the value, or null. */
    public JSONObject find(String key, String field, String value) {
        for (Object o : list(key)) {
            JSONObject e = (JSONObject) o;
            if (value != null && value.equals(e.getString(field))) {
                return e;
            }
        }
        return null;
    }

    /** Every entity of the list whose field equals the value, in store order. */
    public List<JSONObject> filter(String key, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(key)) {
            JSONObject e = (JSONObject) o;
            if (value != null && value.equals(e.getString(field))) {
                out.add(e);
            }
        }
        return out;
    }

    /** A new object holding the source's values for those keys, in that order (absent keys left out). */
    public static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (src.containsKey(k)) {
                o.put(k, src.get(k));
            }
        }
        return o;
    }

    /** Absolute URL of a file this server serves, e.g. fileUrl("img/ans-fill.png"). */
    public static String fileUrl(String relPath) {
        return FILE_HOST + relPath;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String rawQuery = uri.getRawQuery();
            requestLog.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            if (path.startsWith("/img/") || path.startsWith("/apk/")) {
                reply = file(path);
            } else {
                Route route = routes.get(path);
                if (route == null) {
                    System.err.println("standin: no route for " + ex.getRequestMethod() + " " + path);
                    reply = json(404, Map.of("status", 0, "message", "stand-in has no route " + path));
                } else {
                    byte[] raw = ex.getRequestBody().readAllBytes();
                    String body = new String(raw, UTF_8);
                    Map<String, String> query = parseQuery(rawQuery);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                        query.putAll(parseQuery(body));
                    }
                    String suffix = path.substring((route.sso ? SSO : REST).length());
                    reply = call(route, ex.getRequestMethod(), suffix, query, body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, Map.of("status", 0, "statusCode", 500, "message", "stand-in error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply call(Route route, String method, String suffix, Map<String, String> query, String body)
            throws Exception {
        synchronized (store) {
            String teacherId = store.getJSONObject("tokens").getString(query.getOrDefault("access_token", ""));
            JSONObject teacher = teacherId == null ? null : find("teachers", "teacherid", teacherId);
            if (route.needsToken && teacher == null) {
                return route.sso ? sso(401, "40002") : rest(-1, null, "用户登录超时，请重新登录!");
            }
            return route.handler.handle(new Request(method, suffix, query, body, teacher));
        }
    }

    private static Reply file(String path) throws IOException {
        if (path.contains("..")) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        try (InputStream in = StandInServer.class.getResourceAsStream(path.substring(1))) {
            if (in == null) {
                return new Reply(404, "text/plain", new byte[0]);
            }
            String type = path.endsWith(".png") ? "image/png"
                    : path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream";
            return new Reply(200, type, in.readAllBytes());
        }
    }

    /**
     * k=v&k=v. The app sends most values as they are and URL-encodes a few, so a value is decoded only when it
     * holds a '%' and kept as sent when that fails.
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- seed ----

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("standin/seed.json is not on the class path");
            }
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField);
            seed.remove("_about");
            addTimes(seed, System.currentTimeMillis());
            seed.put("tokens", new JSONObject(true));
            return seed;
        }
    }

    /** Gives every key xDaysAgo a sibling xTime: epoch ms, that many days before now. */
    private static void addTimes(Object node, long now) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String k : new ArrayList<>(o.keySet())) {
                Object v = o.get(k);
                if (k.endsWith("DaysAgo") && v instanceof Number) {
                    String timeKey = k.substring(0, k.length() - "DaysAgo".length()) + "Time";
                    o.put(timeKey, now - Math.round(((Number) v).doubleValue() * DAY_MS));
                } else {
                    addTimes(v, now);
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object e : (JSONArray) node) {
                addTimes(e, now);
            }
        }
    }
}
