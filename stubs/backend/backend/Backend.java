/*
 * Stands in for the app's back end: its REST API (TenzorService, the token and upload-token calls of
 * HttpModule/HttpMediaModule, part_route of ChatUtils), its media host (TenzorMediaService) and the
 * server side of its RabbitMQ protocol (RabbitRequestService/RabbitReceiveService). State is kept in
 * memory; the broker is a real RabbitMQ. Settings are system properties "backend.*" (see README).
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";

    final Properties conf;
    final Gson gson;
    final Store store;
    final Amqp amqp;
    final Path files;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private boolean stopped;

    /** Starts a back end with the settings in the system properties. */
    public static Backend start() throws Exception {
        return new Backend(System.getProperties());
    }

    public static Backend start(Properties conf) throws Exception {
        return new Backend(conf);
    }

    private Backend(Properties conf) throws Exception {
        this.conf = conf;
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_FORMAT);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        gson = new GsonBuilder().disableHtmlEscaping()
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> {
                    synchronized (fmt) { return new JsonPrimitive(fmt.format(d)); }
                })
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (j, t, c) -> parseDate(fmt, j.getAsString()))
                .create();
        String dir = setting("files", "");
        files = dir.isEmpty() ? Files.createTempDirectory("tenzor-backend") : Files.createDirectories(Path.of(dir));
        store = new Store(this);
        amqp = "off".equals(setting("amqp", "on")) ? null : new Amqp(this);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(setting("port", "0"))), 0);
        } catch (IOException e) {
            if (amqp != null) amqp.stop();
            throw e;
        }
        http.setExecutor(Executors.newFixedThreadPool(8));
        new Rest(this).register();
        new Media(this).register();
        http.createContext("/", this::handle);
        for (String seed : setting("seed", "").split(";")) {
            String[] f = seed.split(":");
            if (f.length >= 3) seedProfile(f[0], f[1], f[2], f.length > 3 ? f[3] : null);
        }
        http.start();
        log("listening on " + restUrl() + (amqp == null ? " (no broker)" : ", broker vhost " + amqp.vhost));
    }

    public static void main(String[] args) throws Exception {
        Backend b = start();
        System.out.println("REST URL: " + b.restUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        Thread.currentThread().join();
    }

    /** The base URL the app's REST setting (App.saveRESTHttpUrl) takes; ends with "/". */
    public String restUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The upload host given to the app as Settings.upload_url. */
    public String mediaUrl() {
        return restUrl() + "media";
    }

    /** The last sign-in code sent to a phone by SMS or call (what the phone would receive). */
    public String lastCode(String phone) {
        synchronized (store) { return store.codes.get(Store.digits(phone)); }
    }

    /** Creates a profile as an administrator would (for instance a consultant or a driver); returns its id. */
    public String seedProfile(String phone, String nickname, String profileType, String consultantTypeId) {
        synchronized (store) {
            Store.Profile p = store.newProfile(phone, nickname, profileType, null);
            p.consultantTypeId = consultantTypeId;
            return p.id;
        }
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        if (amqp != null) amqp.stop();
    }

    String setting(String name, String def) {
        return conf.getProperty("backend." + name, def);
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private static Date parseDate(SimpleDateFormat fmt, String s) {
        synchronized (fmt) {
            try { return fmt.parse(s); } catch (ParseException e) { throw new JsonParseException(e); }
        }
    }

    Date date(String s) {
        return s == null ? null : gson.fromJson(new JsonPrimitive(s), Date.class);
    }

    /** A JSON object from key/value pairs; values go through the app's JSON conventions. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static final class HttpError extends RuntimeException {
        final int status;
        final JsonObject body;

        HttpError(int status, String field, String message) {
            super(message);
            this.status = status;
            body = new JsonObject();
            body.addProperty(field, message);
        }
    }

    static HttpError error(int status, String detail) {
        return new HttpError(status, "detail", detail);
    }

    /** What a handler answers besides a JSON value. */
    record Raw(int status, Map<String, String> headers, byte[] body, long length, InputStream stream) {}

    private record Route(String method, Pattern path, boolean auth, Function<Req, Object> fn) {}

    void route(String method, String path, boolean auth, Function<Req, Object> fn) {
        routes.add(new Route(method, Pattern.compile("^" + path + "/?$"), auth, fn));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 500;
        try {
            Object result = null;
            boolean found = false, pathFound = false;
            Req req = new Req(this, ex);
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (!m.matches()) continue;
                pathFound = true;
                if (!r.method.equals(ex.getRequestMethod())) continue;
                req.m = m;
                req.body();
                found = true;
                try {
                    synchronized (store) {
                        if (r.auth) req.me();
                        result = r.fn.apply(req);
                    }
                } catch (HttpError e) {
                    status = e.status;
                    send(ex, status, gson.toJson(e.body).getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
                    status = 400;
                    send(ex, status, gson.toJson(error(400, "Bad request: " + e.getMessage()).body).getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                }
                break;
            }
            if (!found) {
                status = pathFound ? 405 : 404;
                send(ex, status, ("{\"detail\":\"" + (pathFound ? "Method not allowed" : "Not found") + "\"}").getBytes(), "application/json");
            } else if (result instanceof Raw raw) {
                status = raw.status();
                raw.headers().forEach(ex.getResponseHeaders()::set);
                if (raw.stream() != null) {
                    ex.sendResponseHeaders(status, raw.length() == 0 ? -1 : raw.length());
                    try (InputStream in = raw.stream()) { in.transferTo(ex.getResponseBody()); }
                } else send(ex, status, raw.body(), null);
            } else {
                status = result == null ? 204 : 200;
                send(ex, status, result == null ? null : gson.toJson(result).getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "{\"detail\":\"Server error\"}".getBytes(), "application/json"); } catch (IOException ignored) { }
        } finally {
            ex.close();
            log(ex.getRequestMethod() + " " + path + " -> " + status);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body == null || body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) ex.getResponseBody().write(body);
    }

    /** One request: path groups, query, headers, body (JSON, form or multipart) and the caller. */
    static final class Req {
        final Backend b;
        final HttpExchange ex;
        final Map<String, String> query;
        Matcher m;
        private byte[] body;
        private Store.Device device;

        Req(Backend b, HttpExchange ex) {
            this.b = b;
            this.ex = ex;
            query = form(ex.getRequestURI().getRawQuery());
        }

        String g(int i) {
            return m.group(i);
        }

        String q(String k) {
            return query.get(k);
        }

        int qi(String k, int def) {
            String v = query.get(k);
            try { return v == null ? def : Integer.parseInt(v); } catch (NumberFormatException e) { throw new HttpError(400, k, "A valid integer is required."); }
        }

        String header(String k) {
            return ex.getRequestHeaders().getFirst(k);
        }

        byte[] body() {
            if (body == null) try { body = ex.getRequestBody().readAllBytes(); } catch (IOException e) { throw new UncheckedIOException(e); }
            return body;
        }

        JsonObject json() {
            try {
                JsonElement e = Backend.parse(new String(body(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (JsonParseException ignored) { }
            throw error(400, "JSON parse error");
        }

        /** Multipart parts by name: [headers text, bytes]. */
        Map<String, Part> parts() {
            String type = header("Content-Type");
            Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (bm == null || !bm.find()) throw error(400, "Multipart form expected");
            byte[] data = body(), sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new LinkedHashMap<>();
            int pos = indexOf(data, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2, next = indexOf(data, sep, start);
                if (next < 0) break;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(), start);
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher tm = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                if (nm.find()) parts.put(nm.group(1), new Part(tm.find() ? tm.group(1) : null,
                        Arrays.copyOfRange(data, headEnd + 4, next - 2)));
                pos = next;
            }
            return parts;
        }

        String text(Map<String, Part> parts, String name) {
            Part p = parts.get(name);
            return p == null ? null : new String(p.data(), StandardCharsets.UTF_8);
        }

        Map<String, String> form() {
            return form(new String(body(), StandardCharsets.UTF_8));
        }

        /** The signed-in device, from "Authorization: Bearer <access token>". */
        Store.Device dev() {
            if (device == null) {
                String auth = header("Authorization");
                device = auth == null || !auth.startsWith("Bearer ") ? null : b.store.deviceForToken(auth.substring(7).trim(), "access");
                if (device == null) throw new HttpError(401, "detail", "Authentication credentials were not provided.");
            }
            return device;
        }

        Store.Profile me() {
            return b.store.profile(dev().profileId);
        }

        private static Map<String, String> form(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                map.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            return map;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    record Part(String type, byte[] data) {}
}
