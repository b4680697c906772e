// Stands in for the servers the app talks to: starts the REST
// backend, web pages, song files and Cloudinary upload (Backend, WebPages) on 127.0.0.1:8765 and
// the Socket.IO relay (Relay) on 127.0.0.1:8766, with fresh state from stubs/seed.json.
// `main` starts them and blocks; tests call start() and stop() in their own JVM.
package server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one static set of servers. start reads stubs/seed.json into a new Backend, serves it and
 * WebPages on HTTP_PORT through a cached thread pool, and then starts the Relay on SOCKET_PORT.
 * stop shuts all of them down and clears the fields, so the next start seeds again. Both methods
 * are synchronized and do nothing when the servers are already in the state they aim for.
 */
public final class StubServers {
    public static final int HTTP_PORT = 8765;
    public static final int SOCKET_PORT = 8766;

    private static HttpServer http;
    private static ExecutorService pool;
    private static Relay relay;
    private static Backend backend;

    private StubServers() {
    }

    /** Starts the servers with the seed's state; does nothing when they run already. */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        String seed = new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), StandardCharsets.UTF_8);
        backend = new Backend(JsonParser.parseString(seed).getAsJsonObject(), "http://127.0.0.1:" + HTTP_PORT);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.createContext("/", backend);
        http.createContext("/web/", new WebPages(backend));
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        relay = new Relay(backend, SOCKET_PORT);
        relay.start();
    }

    /** Stops the servers; the next start() begins again from the seed. */
    public static synchronized void stop() {
        if (http == null) return;
        relay.stop();
        http.stop(0);
        pool.shutdownNow();
        http = null;
        relay = null;
        backend = null;
    }

    /** The running backend (its outbox holds the mails it sent), or null. */
    public static synchronized Backend backend() {
        return backend;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in servers: http://127.0.0.1:" + HTTP_PORT + "/ (api, web/), socket.io http://127.0.0.1:" + SOCKET_PORT);
        Thread.currentThread().join();
    }
}
