// Stand-in replacement of the shop REST server for local runs and tests: a JDK HttpsServer on
// 127.0.0.1:443 (api.shop.example mapped there by -Djdk.net.hosts.file=stubs/hosts) serving the
// endpoints the app calls from the seed data in stubs/server/data, with real in-memory state.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    private static ShopServer instance;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpsServer http;
    private final ExecutorService pool;
    private final Path dataDir;
    private volatile boolean down;
    private Shop shop;

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized ShopServer start() {
        if (instance == null) {
            try {
                instance = new ShopServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub shop server failed to start: " + e, e);
            }
        }
        return instance;
    }

    private ShopServer() throws Exception {
        dataDir = Paths.get(System.getProperty("shop.data", "stubs/server/data"));
        shop = new Shop(Data.load(dataDir.resolve("catalogue.json")));
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("shop.keystore", "target/stub-server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("shop.port", 443);
        http = HttpsServer.create(new InetSocketAddress(address(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** The address the hosts file gives the API host (127.0.0.1 in stubs/hosts). */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("api.shop.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (ShopServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Back to the seeded state: customers, carts, orders, tokens and sessions made since are dropped. */
    public synchronized void reset() {
        try {
            shop = new Shop(Data.load(dataDir.resolve("catalogue.json")));
            down = false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** While down, every request is answered 503 with the error envelope. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Makes every access token issued so far expired (the next call with one gets 401). */
    public synchronized void expireTokens() {
        shop.tokens.values().forEach(t -> t.expires = 0);
    }

    public synchronized void setStock(String productCode, int stock) {
        shop.prod(productCode).stock = stock;
    }

    public synchronized void setPrice(String productCode, double csp) {
        shop.prod(productCode).csp = csp;
    }

    private void handle(HttpExchange ex) {
        int status = 200;
        Object body;
        Req r = null;
        try {
            r = new Req(ex);
            if (down) {
                throw new ApiError(503, "ServerError", "The service is temporarily unavailable, please try again later.");
            }
            if (r.path.startsWith("/img/") && r.path.endsWith(".png") && !r.path.contains("..")) {
                Path f = dataDir.resolve("img").resolve(r.path.substring(5));
                if (Files.isRegularFile(f)) {
                    send(ex, 200, "image/png", Files.readAllBytes(f), null);
                    return;
                }
            }
            synchronized (this) {
                body = shop.route(r);
            }
            if (body instanceof ApiError) {
                throw (ApiError) body;
            }
        } catch (ApiError e) {
            status = e.status;
            Map<String, Object> err = Shop.m("errors", List.of(Shop.m("type", e.type, "message", e.getMessage())));
            if (e.extra != null) {
                err.putAll(e.extra);
            }
            body = err;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Shop.m("errors", List.of(Shop.m("type", "ServerError", "message", String.valueOf(e))));
        }
        try {
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8),
                    r == null ? null : r.setCookie);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b, String cookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
        ex.close();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub shop server on https://api.shop.example (127.0.0.1:" + Integer.getInteger("shop.port", 443) + ")");
        Thread.currentThread().join();
    }

    /** One request: method, path below the host, query + form parameters, auth header, session cookie. */
    static class Req {
        final String method, path, auth;
        final Map<String, String> params = new HashMap<>();
        String session, setCookie;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            auth = ex.getRequestHeaders().getFirst("Authorization");
            parse(ex.getRequestURI().getRawQuery());
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                        session = kv[1];
                    }
                }
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                } catch (IllegalArgumentException e) {
                    params.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
        }

        String p(String key) {
            String v = params.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }
    }

    /** An error answer: HTTP status with {"errors":[{"type":..,"message":..}]}. */
    static class ApiError extends RuntimeException {
        final int status;
        final String type;
        Map<String, Object> extra;

        ApiError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }
}
