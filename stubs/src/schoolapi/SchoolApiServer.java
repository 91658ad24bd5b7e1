/*
 * Stand-in for the school's API server, which can't be had here: a small working replacement on
 * the JDK's HttpServer, its state in memory, loaded from stubs/data.json. It answers under
 * /{school}/api/ at the address that the app's settings asset (api.properties) names.
 */
package schoolapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolApiServer {

    public static final String SESSION_COOKIE = ".ASPXAUTH";
    static final Gson GSON = new Gson();

    /** The state: school, users and each feature's records, as loaded from data.json. */
    public final JsonObject data;
    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The signed-in user, or null on a public route. */
        public JsonObject user;

        public String param(String name) {
            return params.get(name);
        }

        public int page() {
            String page = params.get("page");
            return page == null ? 0 : Integer.parseInt(page);
        }
    }

    public static class Response {
        final int status;
        final String body;
        /** Sent instead of the body when set, e.g. a file's bytes. */
        byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, value instanceof JsonElement ? value.toString() : GSON.toJson(value));
        }

        /** A 400 with the ModelState messages of one field. */
        public static Response invalid(String field, String message) {
            JsonObject modelState = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add(message);
            modelState.add(field, messages);
            JsonObject body = new JsonObject();
            body.addProperty("Message", "The request is invalid.");
            body.add("ModelState", modelState);
            return new Response(400, body.toString());
        }
    }

    public SchoolApiServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream("stubs/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        new AuthRoutes(this).register();
        new BannerRoutes(this).register();
        new TimelineRoutes(this).register();
        new MessageRoutes(this).register();
        new OpinionPollRoutes(this).register();
        new CheckInReportCardRoutes(this).register();
        new MediaRoutes(this).register();
    }

    /** Starts on the port of the app's settings asset. */
    public static SchoolApiServer start() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/api.properties"))) {
            properties.load(in);
        }
        String url = properties.getProperty("url").replace("{school}", "school");
        SchoolApiServer api = new SchoolApiServer(URI.create(url).getPort());
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app reaches this server at, for the absolute URLs it hands out. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + schoolName() + "/api/";
    }

    public String schoolName() {
        return data.getAsJsonObject("school").get("shortName").getAsString();
    }

    /** A route for "METHOD path"; a path ending in "*" takes every path that starts with it. */
    public void route(String method, String path, boolean needsSession, Route route) {
        routes.put(method + " " + path + (needsSession ? "" : " public"), route);
    }

    public JsonObject findUser(String userName) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userName").getAsString().equalsIgnoreCase(userName)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens a session for the user and returns its cookie value. */
    String openSession(JsonObject user) {
        String value = UUID.randomUUID().toString().replace("-", "");
        sessions.put(value, user);
        return value;
    }

    /** The items of one page, pageSize a page, page 0 first. */
    public static JsonArray page(List<JsonObject> items, int page, int pageSize) {
        JsonArray result = new JsonArray();
        for (int i = page * pageSize; i < Math.min(items.size(), (page + 1) * pageSize); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    /** The records of the signed-in user's family, each marked with its "family". */
    public static List<JsonObject> ofFamily(JsonArray records, Request request) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : objects(records)) {
            if (record.get("family").getAsString().equals(request.user.get("userName").getAsString())) {
                result.add(record);
            }
        }
        return result;
    }

    /** The objects of an array; none for a missing one. */
    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : array == null ? new JsonArray() : array) {
            result.add(element.getAsJsonObject());
        }
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (Exception e) {
            response = new Response(500, GSON.toJson(String.valueOf(e)));
        }
        byte[] body = response.bytes != null ? response.bytes : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Response dispatch(HttpExchange exchange) throws Exception {
        String prefix = "/" + schoolName() + "/api/";
        String rawPath = exchange.getRequestURI().getPath();
        if (!rawPath.startsWith(prefix)) {
            return new Response(404, GSON.toJson("Escola não encontrada"));
        }
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = rawPath.substring(prefix.length());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), request.params);
        }
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] key = entry.getKey().split(" ");
            boolean matches = key[1].endsWith("*")
                    ? request.path.startsWith(key[1].substring(0, key[1].length() - 1))
                    : request.path.equals(key[1]);
            if (!key[0].equals(request.method) || !matches) {
                continue;
            }
            if (key.length == 2) {
                request.user = sessions.get(sessionCookie(exchange));
                if (request.user == null) {
                    return new Response(401, GSON.toJson("Sessão inválida"));
                }
            }
            return entry.getValue().handle(request);
        }
        return new Response(404, GSON.toJson("Não encontrado"));
    }

    private static String sessionCookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                        return pair[1];
                    }
                }
            }
        }
        return "";
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Serves until stopped with Ctrl-C. */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
