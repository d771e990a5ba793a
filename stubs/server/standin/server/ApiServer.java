/*
 * Stand-in for the app's HTTP API: one in-memory server (JDK HttpServer) on loopback with a
 * registry of endpoints.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP API: one in-memory server on the loopback address with a registry
 * of endpoints by path. A path is looked up whole, then without its leading segments, so
 * "/api/zas/x" finds "zas/x". JSON endpoints answer {"code", "message", "data"}; code 0 is
 * success.
 */
public class ApiServer {

    /**
     * One endpoint; it computes its reply from the call.
     */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /**
     * A request: method, path, query parameters, headers, body, and the account of its
     * JLBSESSIONID header (null without a login).
     */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final HttpExchange exchange;
        public final byte[] body;
        public final Accounts.Account account;

        Call(HttpExchange exchange, byte[] body, Accounts.Account account) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = body;
            this.account = account;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * The body as a JSON object; empty when there is none or it is no JSON object. Form
         * bodies (a=1&b=2) are read into one too.
         */
        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                if (text.startsWith("{")) {
                    return JsonParser.parseString(text).getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
            }
            JsonObject form = new JsonObject();
            for (Map.Entry<String, String> entry : parseQuery(text).entrySet()) {
                form.addProperty(entry.getKey(), entry.getValue());
            }
            return form;
        }

        public long queryLong(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        }
    }

    /**
     * A reply: status, content type and bytes.
     */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply ok(JsonElement data) {
            return json(0, "", data);
        }

        public static Reply error(int code, String message) {
            return json(code, message, null);
        }

        public static Reply json(int code, String message, JsonElement data) {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("message", message);
            json.addProperty("msg", message);
            if (data != null) {
                json.add("data", data);
            }
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The code of a call that needs a login and has none.
     */
    public static final int CODE_NO_LOGIN = 30000118;

    private final Accounts accounts;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    /**
     * Listens on the loopback address; port 0 takes any free port.
     */
    public ApiServer(Accounts accounts, int port) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds an endpoint for a path without leading slash, e.g. "zas/session/createSingleSession".
     */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Call call = new Call(exchange, body, accounts.bySession(exchange.getRequestHeaders().getFirst("JLBSESSIONID")));
            Endpoint endpoint = find(call.path);
            reply = endpoint == null ? new Reply(404, "text/plain", ("no endpoint " + call.path).getBytes(StandardCharsets.UTF_8))
                    : endpoint.handle(call);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Endpoint find(String path) {
        String rest = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        while (true) {
            Endpoint endpoint = endpoints.get(rest);
            int slash = rest.indexOf('/');
            if (endpoint != null || slash < 0) {
                return endpoint;
            }
            rest = rest.substring(slash + 1);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException | IllegalArgumentException ignored) {
                }
            }
        }
        return result;
    }
}
