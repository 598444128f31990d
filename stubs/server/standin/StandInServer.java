// Stand-in for the marketplace server that the app talks to (it can't be had here): answers the
// endpoints of com/talreRix/retrofit2/ApiInterface.kt in the BaseModel envelope, from in-memory state
// seeded by seed.json beside this file. Run: java ... standin.StandInServer [port]
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    /** An answer that is not a success: its status and message go into the envelope. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An answer written as it is, without the envelope (the Places calls). */
    public static final class Raw {
        final JsonObject body;

        public Raw(JsonObject body) {
            this.body = body;
        }
    }

    /** One endpoint: the request's fields in, the envelope's data out (or a Fail). */
    public interface Handler {
        Object handle(Map<String, String> fields);
    }

    /** An answer whose envelope carries fields beside data (e.g. review_count, purchased_packages). */
    public static class Reply {
        final Object data;
        final JsonObject top = new JsonObject();

        public Reply(Object data) {
            this.data = data;
        }

        public Reply with(String key, Object value) {
            top.add(key, GSON.toJsonTree(value));
            return this;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The state: the seed's collections, changed by the requests. */
    public final JsonObject db;
    final Map<String, Handler> handlers = new HashMap<>();
    /** Files served at /files/<name> for downloads (course resources, certificates), and put there by uploads. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port) throws IOException {
        db = new JsonObject();
        for (String seed : new String[]{"seed.json", "seed-market.json", "seed-learning.json"}) {
            try (InputStream in = StandInServer.class.getResourceAsStream(seed)) {
                if (in == null) continue;
                JsonObject part = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) db.add(e.getKey(), e.getValue());
            }
        }
        Endpoints.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", e -> counted(e, this::serve));
        http.createContext("/files/", e -> counted(e, this::serveFile));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts on a free port of this machine. */
    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests being answered, and when the last answer went out: a test waits for quiet before it ends. */
    public final AtomicInteger busy = new AtomicInteger();
    public volatile long lastAnswer;

    private void counted(HttpExchange exchange, HttpHandler handler) throws IOException {
        busy.incrementAndGet();
        try {
            handler.handle(exchange);
        } finally {
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.url());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/json")) path = path.substring(0, path.length() - 5); // Places: .../autocomplete/json
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
        } else if (type != null && type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        String locale = exchange.getRequestHeaders().getFirst("locale");
        if (locale != null) fields.putIfAbsent("locale", locale);
        JsonObject envelope = new JsonObject();
        int code = 200;
        Handler handler = handlers.get(name);
        if (handler == null) {
            code = 404;
            envelope.addProperty("status", 404);
            envelope.addProperty("message", "No such endpoint: " + name);
        } else {
            try {
                Object data;
                synchronized (this) {
                    data = handler.handle(fields);
                }
                envelope.addProperty("status", 200);
                envelope.addProperty("message", "Success");
                if (data instanceof Reply) {
                    for (Map.Entry<String, JsonElement> e : ((Reply) data).top.entrySet()) envelope.add(e.getKey(), e.getValue());
                    data = ((Reply) data).data;
                }
                envelope.add("data", GSON.toJsonTree(data));
                if (data instanceof Raw) envelope = ((Raw) data).body;
            } catch (Fail fail) {
                envelope.addProperty("status", fail.status);
                envelope.addProperty("message", fail.getMessage());
            }
        }
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        synchronized (this) {
            if ("PUT".equals(exchange.getRequestMethod())) files.put(path.substring(path.lastIndexOf('/') + 1), readAll(exchange.getRequestBody()));
            out = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String raw, Map<String, String> fields) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text parts become fields; a file part becomes a field holding its file name. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attribute(headers, "name");
            String file = attribute(headers, "filename");
            if (name != null) {
                fields.put(name, file != null ? file : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    // ---- helpers for the endpoints ----

    JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first row of the table whose key equals the value (compared as text), or null. */
    JsonObject find(String table, String key, String value) {
        return find(table(table), key, value);
    }

    /** The first row of the rows whose key equals the value (compared as text), or null. */
    JsonObject find(JsonArray rows, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && value.equals(row.get(key).getAsString())) return row;
        }
        return null;
    }

    /** The logged-in customer that the request's session_token names; refuses the request without one. */
    JsonObject user(Map<String, String> fields) {
        JsonObject user = find("customers", "session_token", fields.get("session_token"));
        if (user == null) throw new Fail(101, "Your session has expired, please log in again");
        return user;
    }

    static String require(Map<String, String> fields, String key) {
        String value = fields.get(key);
        if (value == null || value.isEmpty()) throw new Fail(100, "Parameter missing: " + key);
        return value;
    }

    /** The payment of a transaction went through: every row that carries its transaction_id is paid. */
    public synchronized void markPaid(String transactionId) {
        for (Map.Entry<String, JsonElement> t : db.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                if (e.isJsonObject() && transactionId.equals(str(e.getAsJsonObject(), "transaction_id"))) {
                    e.getAsJsonObject().addProperty("paid", true);
                }
            }
        }
    }

    /** A row's field as text, or null when it is absent or null. */
    static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("id")) max = Math.max(max, row.get("id").getAsInt());
        }
        return max + 1;
    }
}
