package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Routes requests by method and path. A route's path may hold {name} parameters, one path
 * segment each; segments are compared exactly, so empty segments count ("/a//{b}" is not "/a/{b}").
 *
 * Every route has an {@link Access}: a route that needs a token answers HTTP 401 to a request
 * without a valid "Token" header. Handlers run one at a time, holding the store's lock.
 */
public final class Router implements HttpHandler {

    /** Who may call a route. */
    public enum Access {
        /** No token needed (the security handshake, served files). */
        PUBLIC,
        /** A token from the handshake is needed (login, SMS code, version check). */
        TOKEN,
        /** A token a user has logged in with is needed. */
        USER
    }

    /** Answers one request: a {@link Reply}, or any other value (null too) as the data of a success. */
    public interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final String method;
        final String pattern;
        final String[] segments;
        final Access access;
        final Handler handler;

        Route(String method, String pattern, Access access, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.segments = pattern.split("/", -1);
            this.access = access;
            this.handler = handler;
        }

        /** The path parameters when the path matches, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (segment.length() > 2 && segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), Call.decodePathSegment(path[i]));
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final StubServer server;
    private final List<Route> routes = new ArrayList<Route>();
    private final AtomicLong started = new AtomicLong();
    private final AtomicLong finished = new AtomicLong();

    Router(StubServer server) {
        this.server = server;
    }

    /** Adds a route; a later route with the same method and pattern replaces an earlier one. */
    public synchronized Router add(String method, String pattern, Access access, Handler handler) {
        for (int i = 0; i < routes.size(); i++) {
            Route route = routes.get(i);
            if (route.method.equals(method) && route.pattern.equals(pattern)) {
                routes.set(i, new Route(method, pattern, access, handler));
                return this;
            }
        }
        routes.add(new Route(method, pattern, access, handler));
        return this;
    }

    /** The handler of a route added before with this method and pattern, or null. */
    public synchronized Handler handler(String method, String pattern) {
        for (Route route : routes) {
            if (route.method.equals(method) && route.pattern.equals(pattern)) {
                return route.handler;
            }
        }
        return null;
    }

    public Router get(String pattern, Access access, Handler handler) {
        return add("GET", pattern, access, handler);
    }

    public Router post(String pattern, Access access, Handler handler) {
        return add("POST", pattern, access, handler);
    }

    public Router put(String pattern, Access access, Handler handler) {
        return add("PUT", pattern, access, handler);
    }

    public Router delete(String pattern, Access access, Handler handler) {
        return add("DELETE", pattern, access, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        started.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            finished.incrementAndGet();
        }
    }

    /** Requests received so far, and whether all of them have been answered. */
    public long received() {
        return started.get();
    }

    public boolean idle() {
        return finished.get() == started.get();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            reply = dispatch(exchange, method, rawPath, body);
        } catch (ApiException e) {
            reply = Reply.of(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.of(new ApiException(ApiException.FAILED, "服务器内部错误: " + e, 500));
        }
        server.log(method + " " + rawPath + " -> " + reply.status + (reply.code != 0 ? " code " + reply.code : ""));
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean noBody = "HEAD".equals(method);
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) {
                out.write(reply.body);
            }
        }
    }

    private Reply dispatch(HttpExchange exchange, String method, String rawPath, byte[] body) {
        String[] path = rawPath.split("/", -1);
        Route found = null;
        Map<String, String> params = null;
        boolean pathKnown = false;
        synchronized (this) {
            for (Route route : routes) {
                Map<String, String> match = route.match(path);
                if (match == null) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(method) || ("HEAD".equals(method) && "GET".equals(route.method))) {
                    found = route;
                    params = match;
                    break;
                }
            }
        }
        if (found == null) {
            return Reply.of(pathKnown
                    ? new ApiException(405, "不支持的请求方法: " + method, 405)
                    : new ApiException(ApiException.NOT_FOUND, "接口不存在: " + rawPath, 404));
        }
        Call call = new Call(server, exchange, Call.decode(rawPath.replace("+", "%2B")), params, body);
        if (found.access != Access.PUBLIC) {
            Sessions.Session session = server.sessions().get(call.header("Token"));
            if (session == null) {
                throw ApiException.unauthorized("token无效或已过期");
            }
            if (found.access == Access.USER && session.userKey == null) {
                throw ApiException.unauthorized("请先登录");
            }
            call.session(session);
        }
        Object result;
        synchronized (server.store()) {
            if (found.access == Access.USER) {
                call.user(); // 401 when the user is gone
            }
            result = found.handler.handle(call);
        }
        return result instanceof Reply ? (Reply) result : Reply.ok(result);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
