package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as a handler sees it: method, path and {path} parameters, query, headers, body
 * (JSON, plain or encrypted by the app's BaseRepository.encrypt; form fields; multipart parts),
 * and the caller's session and user.
 */
public final class Call {

    private final StubServer server;
    private final HttpExchange exchange;
    private final String path;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private final byte[] body;
    private Sessions.Session session;

    private JsonElement json;
    private boolean encrypted;
    private Map<String, List<String>> form;
    private List<Multipart.Part> parts;

    Call(StubServer server, HttpExchange exchange, String path, Map<String, String> pathParams, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.path = path;
        this.pathParams = pathParams;
        this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        this.body = body;
    }

    void session(Sessions.Session session) {
        this.session = session;
    }

    public StubServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The decoded request path. */
    public String path() {
        return path;
    }

    /** A {name} parameter of the route's path, decoded. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a query parameter (repeated parameters), possibly none. */
    public List<String> queries(String name) {
        List<String> values = query.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** A query parameter that must be there and not empty (400 otherwise). */
    public String requiredQuery(String name) {
        String value = query(name);
        if (value == null || value.trim().isEmpty()) {
            throw ApiException.badRequest("缺少参数: " + name);
        }
        return value;
    }

    /** A request header, or null. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The raw body (empty when none). */
    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The JSON body. A body that is a JSON string literal is taken as the app's encrypted form
     * (Base64 of RSA blocks, see {@link Rsa#decrypt}) and decrypted and parsed; any other JSON
     * is taken as is. An empty body is JSON null.
     *
     * @throws ApiException (400) when the body is not JSON or cannot be decrypted
     */
    public JsonElement json() {
        if (json == null) {
            String text = bodyText().trim();
            if (text.isEmpty()) {
                json = JsonNull.INSTANCE;
            } else {
                JsonElement parsed = parse(text);
                if (parsed.isJsonPrimitive() && ((JsonPrimitive) parsed).isString()) {
                    encrypted = true;
                    parsed = parse(server.rsa().decrypt(parsed.getAsString()));
                }
                json = parsed;
            }
        }
        return json;
    }

    /** The JSON body as an object; an empty body is an empty object, anything else a 400. */
    public JsonObject jsonObject() {
        JsonElement element = json();
        if (element.isJsonNull()) {
            return new JsonObject();
        }
        if (!element.isJsonObject()) {
            throw ApiException.badRequest("请求参数格式错误");
        }
        return element.getAsJsonObject();
    }

    /** True when {@link #json()} found an encrypted body. */
    public boolean wasEncrypted() {
        json();
        return encrypted;
    }

    /** The first value of a form field of an application/x-www-form-urlencoded body, or null. */
    public String form(String name) {
        if (form == null) {
            form = parseQuery(bodyText());
        }
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every form field of a urlencoded body (first values). */
    public Map<String, String> formFields() {
        form(""); // parses
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : form.entrySet()) {
            fields.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
        }
        return fields;
    }

    /** The parts of a multipart body (400 when the body is not multipart). */
    public List<Multipart.Part> parts() {
        if (parts == null) {
            String boundary = Multipart.boundary(header("Content-Type"));
            if (boundary == null) {
                throw ApiException.badRequest("需要 multipart/form-data 请求");
            }
            parts = Multipart.parse(body, boundary);
        }
        return parts;
    }

    /** The token's session (never null on routes that need a token). */
    public Sessions.Session session() {
        return session;
    }

    /** The logged-in user's key (routes with {@link Router.Access#USER}). */
    public String userKey() {
        return session == null ? null : session.userKey;
    }

    /** The logged-in user's live record (routes with {@link Router.Access#USER}). */
    public JsonObject user() {
        JsonObject user = store().find("users", "key", userKey());
        if (user == null) {
            throw ApiException.unauthorized("请先登录");
        }
        return user;
    }

    /** http://host:port as the client addressed this server (its Host header). */
    public String origin() {
        String host = header("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + server.port();
        }
        return "http://" + host;
    }

    /** An address for the client: paths starting with "/" get {@link #origin()} in front. */
    public String absolute(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || !pathOrUrl.startsWith("/")) {
            return pathOrUrl;
        }
        return origin() + pathOrUrl;
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw ApiException.badRequest("请求参数格式错误");
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
            List<String> values = result.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                result.put(name, values);
            }
            values.add(value);
        }
        return result;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Path segments are decoded without turning "+" into a space. */
    static String decodePathSegment(String segment) {
        return decode(segment.replace("+", "%2B"));
    }
}
