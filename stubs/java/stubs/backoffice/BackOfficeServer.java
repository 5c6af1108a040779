// Stand-in for the back-office API: a small HTTP server on localhost that the start command and
// the tests point the app at (system property osmose.api.url). It answers from the JSON files of
// stubs/data/backoffice and keeps what the app sends. Under spi/RESTWS/ it also stands in for the SPI
// back office quotes are sent to (SpiConnector).
package stubs.backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The back-office API on 127.0.0.1: login, version, time, user info, catalogue accesses, jsons, diffs, files, removal lists, quotes and captures. */
public final class BackOfficeServer {
    private final Path dataDir;
    private final Path receivedDir;
    private final int requestedPort;
    /** Endpoint (server endpoint path, e.g. "furnitures") to its objects. */
    private final Map<String, List<Map<String, Object>>> endpoints = new TreeMap<>();
    /** Endpoint to the ids removed from it. */
    private final Map<String, List<Long>> removed = new HashMap<>();
    private final List<Map<String, Object>> users;
    private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    /** The SPI client (spi.json: client_id, api_key, iv) and the SPI session tokens to their user. */
    private final Map<String, Object> spi;
    private final Map<String, Map<String, Object>> spiSessions = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> received = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    /** A path whose answers wait until [release] (tests: a download held at a known step). */
    private volatile String heldPath;
    private final CountDownLatch held = new CountDownLatch(1);

    /** A server on [port] (0: a free one) answering from [dataDir], keeping what it receives under [receivedDir]. */
    public BackOfficeServer(Path dataDir, Path receivedDir, int port) {
        this.dataDir = dataDir;
        this.receivedDir = receivedDir;
        this.requestedPort = port;
        Path endpointDir = dataDir.resolve("endpoints");
        try (Stream<Path> files = Files.walk(endpointDir)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).collect(Collectors.toList())) {
                String name = endpointDir.relativize(file).toString().replace('\\', '/');
                endpoints.put(name.substring(0, name.length() - ".json".length()), objects(read(file)));
            }
            users = objects(read(dataDir.resolve("users.json")));
            spi = objects("[" + read(dataDir.resolve("spi.json")) + "]").get(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A server on a free port answering from [dataDir], keeping what it receives in a new temporary directory. */
    public BackOfficeServer(Path dataDir) throws IOException {
        this(dataDir, Files.createTempDirectory("backoffice-received"), 0);
    }

    /** stubs/data/backoffice under the project directory (the working directory of Maven and surefire). */
    public static Path defaultDataDir() {
        return Paths.get(System.getProperty("user.dir"), "stubs", "data", "backoffice");
    }

    /** Runs the server: optional first argument the port (default 8089, 0 for a free one); prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackOfficeServer server = new BackOfficeServer(defaultDataDir(),
                Files.createTempDirectory("backoffice-received"), port);
        server.start();
        System.out.println(server.baseUrl());
        System.out.println("Received bodies go to " + server.receivedDir);
    }

    public synchronized void start() throws IOException {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backoffice-stub");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Holds the answers to [path] (relative to the base URL) until [release]. */
    public void hold(String path) {
        heldPath = path;
    }

    /** Answers the held requests, and the later ones at once. */
    public void release() {
        held.countDown();
    }

    /** The bodies received by POST on [path] (relative to the base URL), in order, as UTF-8 text. */
    public synchronized List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (byte[] body : received.getOrDefault(path, List.of())) bodies.add(new String(body, StandardCharsets.UTF_8));
        return bodies;
    }

    /** Removes the record [id] of [endpoint]: it leaves the data and is listed by to_remove.json. */
    public synchronized void remove(String endpoint, long id) {
        endpoints.get(endpoint).removeIf(o -> ((Number) o.get("id")).longValue() == id);
        removed.computeIfAbsent(endpoint, e -> new ArrayList<>()).add(id);
    }

    /** Sets [field] of the record [id] of [endpoint] to [value], changed now: the diffs list it from then on. */
    public synchronized void change(String endpoint, long id, String field, Object value) {
        for (Map<String, Object> o : endpoints.get(endpoint)) {
            if (((Number) o.get("id")).longValue() == id) {
                o.put(field, value);
                o.put("updated_at", Instant.now().getEpochSecond());
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals(heldPath)) held.await();
            if (method.equals("POST") && path.equals("security")) {
                login(exchange, body);
                return;
            }
            if (method.equals("POST") && path.startsWith("spi/RESTWS/")) {
                spi(exchange, path, body);
                return;
            }
            // The app's file downloads (FileProviderImpl) send no token: files/ is served to anyone.
            if (method.equals("GET") && path.startsWith("files/")) {
                get(exchange, path, null);
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Map<String, Object> user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            if (user == null) {
                send(exchange, 401, Map.of("error", "Missing or unknown token"));
                return;
            }
            synchronized (this) {
                if (method.equals("GET")) get(exchange, path, user);
                else if (method.equals("POST")) post(exchange, path, body);
                else send(exchange, 404, Map.of("error", "Not found"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, Map.of("error", String.valueOf(e)));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, byte[] body) throws IOException {
        Object request;
        try {
            request = Json.parse(new String(body, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            send(exchange, 400, Map.of("error", "Body is not JSON: " + e.getMessage()));
            return;
        }
        if (!(request instanceof Map) || !(((Map<?, ?>) request).get("login") instanceof String)
                || !(((Map<?, ?>) request).get("password") instanceof String)) {
            send(exchange, 400, Map.of("error", "Body needs a login and a password"));
            return;
        }
        Map<?, ?> credentials = (Map<?, ?>) request;
        for (Map<String, Object> user : users) {
            if (user.get("login").equals(credentials.get("login")) && user.get("password").equals(credentials.get("password"))) {
                byte[] bytes = new byte[24];
                random.nextBytes(bytes);
                String token = new java.math.BigInteger(1, bytes).toString(16);
                tokens.put(token, user);
                send(exchange, 200, Map.of("token", token));
                return;
            }
        }
        send(exchange, 403, Map.of("error", "Invalid login or password"));
    }

    private void get(HttpExchange exchange, String path, Map<String, Object> user) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("version/current.json") || path.equals("files/version.json")) {
            // The version settings (endpoints/version.json); its JSON file is this one object.
            // Its introducing video, a file of this server, by its full address.
            Map<String, Object> version = new LinkedHashMap<>(endpoints.get("version").get(0));
            version.computeIfPresent("video_url", (key, url) -> url instanceof String && ((String) url).startsWith("files/") ? baseUrl() + url : url);
            send(exchange, 200, version);
        } else if (path.equals("time/current.json")) {
            send(exchange, 200, Map.of("time", Instant.now().getEpochSecond()));
        } else if (path.equals("user_info.json")) {
            Map<String, Object> info = new LinkedHashMap<>(user);
            info.remove("password");
            send(exchange, 200, info);
        } else if (path.equals("catalog_accesses.json")) {
            List<?> allowed = (List<?>) user.get("catalog_ids");
            send(exchange, 200, endpoints.get("catalogs").stream().filter(c -> allowed.contains(c.get("id"))).collect(Collectors.toList()));
        } else if (path.equals("jsons.json")) {
            // Each file holds the objects of the catalogues the user reaches, as a diff does: its address names the user.
            List<Map<String, Object>> jsons = new ArrayList<>();
            endpoints.forEach((name, objects) -> {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("endpoint", name);
                json.put("file_url", baseUrl() + "files/" + name + ".json?login=" + user.get("login"));
                json.put("file_size", (long) Json.write(served(reachable(objects, user))).getBytes(StandardCharsets.UTF_8).length);
                jsons.add(json);
            });
            send(exchange, 200, jsons);
        } else if (path.startsWith("files/") && endpoints.containsKey(path.substring(6).replaceFirst("\\.json$", ""))) {
            Map<String, Object> reader = users.stream().filter(u -> u.get("login").equals(query.get("login"))).findFirst().orElseThrow();
            send(exchange, 200, served(reachable(endpoints.get(path.substring(6).replaceFirst("\\.json$", "")), reader)));
        } else if (path.startsWith("files/") && isFile(path.substring(6))) {
            byte[] bytes = Files.readAllBytes(dataDir.resolve("files").resolve(path.substring(6)));
            String type = path.endsWith(".json") || path.endsWith(".g3dj") ? "application/json; charset=utf-8"
                    : Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
            send(exchange, 200, type, bytes);
        } else if (path.endsWith("/diff.json") && endpoints.containsKey(endpointOf(path, "/diff.json"))) {
            // The objects changed since the date, of the catalogues the user reaches.
            long since = Long.parseLong(query.getOrDefault("last_update_date", "0"));
            send(exchange, 200, served(reachable(endpoints.get(endpointOf(path, "/diff.json")).stream()
                    .filter(o -> ((Number) o.get("updated_at")).longValue() > since).collect(Collectors.toList()), user)));
        } else {
            send(exchange, 404, Map.of("error", "Not found"));
        }
    }

    private void post(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (path.endsWith("/to_remove.json") && endpoints.containsKey(endpointOf(path, "/to_remove.json"))) {
            send(exchange, 200, Map.of("ids", removed.getOrDefault(endpointOf(path, "/to_remove.json"), List.of())));
            return;
        }
        if (!path.equals("connectors/ecolix/quotes") && !path.equals("captures.json")) {
            send(exchange, 404, Map.of("error", "Not found"));
            return;
        }
        long id = nextId.getAndIncrement();
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Path dir = receivedDir.resolve(path.replace('/', '_'));
        Files.createDirectories(dir);
        Files.write(dir.resolve(id + (type.contains("json") ? ".json" : ".bin")), body);
        // The quote call reads the quote reference from the "result" header.
        exchange.getResponseHeaders().set("result", String.valueOf(id));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        answer.put("id", id);
        send(exchange, 200, answer);
    }

    /**
     * The SPI back office: "authentication" decrypts the client's auth token ("timestamp|login|password|")
     * and opens a session for a known user; "project" keeps a project posted with a session token and
     * answers its id. Failures answer success false, a message and an error code.
     */
    private synchronized void spi(HttpExchange exchange, String path, byte[] body) throws IOException {
        Object parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
        Map<?, ?> request = parsed instanceof Map ? (Map<?, ?>) parsed : Map.of();
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> user = path.endsWith("/authentication") ? spiUser(request) : spiSessions.get(request.get("token"));
        if (user == null) {
            answer.put("success", false);
            answer.put("message", "Unknown SPI client, credentials or session");
            answer.put("errorCode", 401);
        } else if (path.endsWith("/authentication")) {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            String token = new java.math.BigInteger(1, bytes).toString(16);
            spiSessions.put(token, user);
            answer.put("success", true);
            answer.put("data", Map.of("token", token, "wsUrlRest", baseUrl() + "spi/RESTWS/"));
        } else if (path.endsWith("/project")) {
            long id = nextId.getAndIncrement();
            received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
            Path dir = receivedDir.resolve(path.replace('/', '_'));
            Files.createDirectories(dir);
            Files.write(dir.resolve(id + ".json"), body);
            answer.put("success", true);
            answer.put("projectID", String.valueOf(id));
        } else {
            answer.put("success", false);
            answer.put("message", "Unknown SPI call " + path);
            answer.put("errorCode", 404);
        }
        send(exchange, 200, answer);
    }

    /** The user whose login and password the SPI auth token of [request] holds, null if none or the client is unknown. */
    private Map<String, Object> spiUser(Map<?, ?> request) {
        Object client = request.get("authClientID");
        Object token = request.get("authToken");
        if (!(client instanceof Number) || ((Number) client).longValue() != ((Number) spi.get("client_id")).longValue()
                || !(token instanceof String)) return null;
        String[] fields;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode((String) spi.get("api_key")), "AES"),
                    new IvParameterSpec(Base64.getDecoder().decode((String) spi.get("iv"))));
            String base64 = ((String) token).replace('-', '+').replace('_', '/').replace(',', '=');
            fields = new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8).split("\\|");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
        if (fields.length < 3) return null;
        for (Map<String, Object> user : users) {
            if (user.get("login").equals(fields[1]) && user.get("password").equals(fields[2])) return user;
        }
        return null;
    }

    /** [objects] as answered: a "file_url" relative to this server ("files/...") made absolute, with the file's size. */
    private List<Map<String, Object>> served(List<Map<String, Object>> objects) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> o : objects) {
            Object url = o.get("file_url");
            if (url instanceof String && ((String) url).startsWith("files/") && isFile(((String) url).substring(6))) {
                o = new LinkedHashMap<>(o);
                o.put("file_url", baseUrl() + url);
                try {
                    o.put("file_size", Files.size(dataDir.resolve((String) url)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            answer.add(o);
        }
        return answer;
    }

    /** The objects of the catalogues user reaches (an object of no catalogue is everyone's). */
    private static List<Map<String, Object>> reachable(List<Map<String, Object>> objects, Map<String, Object> user) {
        List<?> allowed = (List<?>) user.get("catalog_ids");
        return objects.stream().filter(o -> o.get("catalog_id") == null || allowed.contains(o.get("catalog_id"))).collect(Collectors.toList());
    }

    private boolean isFile(String relative) {
        Path files = dataDir.resolve("files").normalize();
        Path file = files.resolve(relative).normalize();
        return file.startsWith(files) && Files.isRegularFile(file);
    }

    private static String endpointOf(String path, String suffix) {
        return path.substring(0, path.length() - suffix.length());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> objects(String json) {
        List<Map<String, Object>> objects = new ArrayList<>();
        for (Object o : (List<Object>) Json.parse(json)) objects.add(new LinkedHashMap<>((Map<String, Object>) o));
        return objects;
    }
}
