package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small working stand-in for the app's backend: the JDK's HTTP server on 127.0.0.1, answering
 * the app's API in its envelope {@code {code, message, data, success}} from data kept in memory
 * and seeded from data.json (see {@link Store#loadDefault()}).
 *
 * <pre>
 * StubServer server = StubServer.start(0);           // any free port
 * String base = server.baseUrl();                    // "http://127.0.0.1:&lt;port&gt;/"
 * String code = StubServer.smsCode("13800000001");   // after the app asked for a code
 * server.stop();
 * </pre>
 *
 * From the command line: {@code StubServer <port>} (0 = any free port) prints
 * {@code listening on 127.0.0.1:<port>}.
 */
public final class StubServer {

    /** System property: "true" turns off the per-request log lines. */
    public static final String QUIET_PROPERTY = "stubserver.quiet";

    private static final int RSA_BITS = 2048;
    private static volatile Rsa sharedRsa;

    private final Store store;
    private final Rsa rsa;
    private final Sessions sessions = new Sessions();
    private final FileStore files = new FileStore();
    private final Router router;
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Store store) {
        this.store = store;
        this.rsa = rsa();
        this.router = new Router(this);
        LoginEndpoints.register(router);
        LoginMoreEndpoints.register(router);
        FileEndpoints.register(router);
        VersionEndpoints.register(router);
        MainEndpoints.register(router);
        WebEndpoints.register(router);
        ClockInEndpoints.register(router);
        WorkOrderEndpoints.register(router);
        PatrolEndpoints.register(router);
        MatterEndpoints.register(router);
        MeEndpoints.register(router);
        ChatEndpoints.register(router);
        seedFiles();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the default seed data. */
    public static StubServer start(int port) {
        return start(port, Store.loadDefault());
    }

    /** Starts a server with the seed data of the given file. */
    public static StubServer start(int port, Path dataFile) {
        return start(port, Store.load(dataFile));
    }

    /** Starts a server on the given data. */
    public static StubServer start(int port, Store store) {
        StubServer server = new StubServer(store);
        server.listen(port);
        return server;
    }

    private void listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stub-server-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", router);
        http.start();
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/", the base URL to give the app. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops the server (requests under way get a moment to finish). */
    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdown();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            http = null;
        }
    }

    /**
     * The verification code last issued for a phone (by any server in this JVM) and not yet used
     * or expired, or null.
     */
    public static String smsCode(String phone) {
        return SmsCodes.current(phone);
    }

    /** The data; lock it while reading or changing it: {@code synchronized (server.store()) {...}}. */
    public Store store() {
        return store;
    }

    /** The routes; more endpoints can be added here. */
    public Router router() {
        return router;
    }

    /** The server's public key as the handshake gives it (Base64 X.509). */
    public String publicKey() {
        return rsa.publicKeyBase64();
    }

    /** Makes every token invalid: the next request with one answers HTTP 401. */
    public void expireTokens() {
        sessions.expireAll();
    }

    public Sessions sessions() {
        return sessions;
    }

    public FileStore files() {
        return files;
    }

    Rsa rsa() {
        Rsa shared = sharedRsa;
        if (shared == null) {
            synchronized (StubServer.class) {
                if (sharedRsa == null) {
                    sharedRsa = new Rsa(RSA_BITS);
                }
                shared = sharedRsa;
            }
        }
        return shared;
    }

    /** The data's "files" (with "text" or "base64" content) go into the file store. */
    private void seedFiles() {
        synchronized (store) {
            for (JsonObject seed : store.all("files")) {
                String key = Json.required(seed, "key");
                String text = Json.str(seed, "text");
                String base64 = Json.str(seed, "base64");
                byte[] bytes = base64 != null ? Base64.getMimeDecoder().decode(base64)
                        : (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
                FileStore.StoredFile file = files.put(key, Json.str(seed, "originalName"),
                        Json.str(seed, "contentType"), bytes, Json.str(seed, "createUserKey"));
                JsonObject record = FileEndpoints.record(file);
                for (String field : record.keySet()) {
                    seed.add(field, record.get(field));
                }
                seed.remove("text");
                seed.remove("base64");
            }
        }
    }

    /** A request log line (off with -Dstubserver.quiet=true). */
    void log(String line) {
        if (!Boolean.getBoolean(QUIET_PROPERTY)) {
            print(line);
        }
    }

    /** A line that is always printed (e.g. SMS codes). */
    void print(String line) {
        System.out.println("[stub-server] " + line);
    }

    public static void main(String[] args) {
        int port = 8090;
        if (args.length > 0) {
            try {
                port = Integer.parseInt(args[0].trim());
            } catch (NumberFormatException e) {
                System.err.println("usage: StubServer [port]   (0 = any free port)");
                System.exit(2);
            }
        }
        final StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println("listening on 127.0.0.1:" + server.port());
    }
}
