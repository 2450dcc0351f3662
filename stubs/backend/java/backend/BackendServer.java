// Stand-in for the company backend (test scope): a small HTTPS server on 127.0.0.1 that answers the
// app's MobileAPIv3 calls (see shared/API.md) from stubs/backend/seed.json and from what was posted,
// serves each invoice's PDF, and hosts the payment provider stand-in at /p24/. TLS key from the
// keystore named by -Dbackend.keystore (default target/backend.jks, password changeit, alias backend).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;

public final class BackendServer {

    private static final String API = "/MobileAPIv3/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final int port;
    private final Store store;
    private final Api api;
    private final PaymentProvider provider;

    private BackendServer(int requestedPort) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        port = server.getAddress().getPort();
        store = new Store(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        api = new Api(store, port);
        provider = new PaymentProvider(port);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot load the backend keystore", e);
        }
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Back to the seed: posted data, payments, NONCEs and push tokens are forgotten. */
    public void reset() {
        synchronized (store) {
            store.load();
        }
        provider.clear();
    }

    /** The push registration token last sent for the account, or null (read by the tests). */
    public String pushToken(String custAccount) {
        synchronized (store) {
            return store.pushTokens.get(custAccount);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(Integer.getInteger("backend.port", 8443));
        System.out.println("Backend stand-in listening on https://127.0.0.1:" + server.getPort() + API);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("backend.keystore", "target/backend.jks")), PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = path(exchange.getRequestURI().toString());
            Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
            String token = exchange.getRequestHeaders().getFirst("X-Gaspol-Auth-Token");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Api.Reply reply;
            if (path.startsWith("/p24/")) {
                reply = provider.handle(method, path, body);
            } else if (path.startsWith(API + "pdf/")) {
                synchronized (store) {
                    reply = pdf(method, path.substring((API + "pdf/").length()), query, token);
                }
            } else if (path.startsWith(API)) {
                synchronized (store) {
                    reply = api.handle(method, path.substring(API.length()), query, token, body);
                }
            } else {
                reply = Api.Reply.plain(404, "Not found");
            }
            if (reply == null) {
                reply = Api.Reply.plain(405, "Method not allowed");
            }
            send(exchange, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, Api.Reply.plain(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** Invoice.url target: the invoice's PDF, for the customer whose token the request carries. */
    private Api.Reply pdf(String method, String file, Map<String, List<String>> query, String token) {
        if (!method.equals("GET")) {
            return null;
        }
        // The app's PDF download knows no body-level status, only HTTP 401 (which makes it log in again).
        JsonObject customer = api.authenticate(Api.first(query, "login"), token);
        if (customer == null) {
            return Api.Reply.plain(401, "Unauthorized");
        }
        JsonObject invoice = file.endsWith(".pdf") ? api.invoiceByPdfName(customer, file.substring(0, file.length() - 4)) : null;
        if (invoice == null) {
            return Api.Reply.plain(404, "No such invoice");
        }
        if (!invoice.has("hasPdf") || !invoice.get("hasPdf").getAsBoolean()) {
            return new Api.Reply(200, "application/pdf", null);
        }
        JsonObject account = Store.account(customer, Store.str(invoice, "orderAccount"));
        return new Api.Reply(200, "application/pdf", InvoicePdf.write(invoice, customer.getAsJsonObject("accountInfo"), account));
    }

    private static void send(HttpExchange exchange, Api.Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.code == 200) {
            exchange.getResponseHeaders().set("ETag", "\"" + System.currentTimeMillis() + "\"");
        }
        if (reply.body == null || reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.code, -1);
            return;
        }
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * The request path with repeated slashes merged. The app's default address ends in '/', so its
     * requests go to //MobileAPIv3/..., which java.net.URI would read as an authority: the path is
     * taken from the request target text instead.
     */
    static String path(String target) {
        int cut = target.indexOf('?');
        return (cut < 0 ? target : target.substring(0, cut)).replaceAll("/{2,}", "/");
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return map;
    }
}
