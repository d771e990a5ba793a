/*
 * Stand-in for the object storage (OSS) the app uploads media to, and for the API endpoints that
 * hand out its temporary token and configuration (jbw/oss/getUploadToken, jbw/oss/config).
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * getUploadToken?appId=ID gives a logged-in caller a token {accessKeyId, accessKeySecret,
 * securityToken, expiration (ms)} valid for an hour; config?appId=ID the storage {endpoint, bucket,
 * basePath, subPath, domain}. The storage is a second loopback server speaking the path-style
 * object calls the OSS SDK makes for an IP endpoint: PUT /bucket/key stores the body when the
 * Authorization header names a token handed out (answering its ETag), GET /bucket/key serves it.
 */
public class OssEndpoints {

    public static final String BUCKET = "ptm-media";

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private HttpServer storage;

    public void register(ApiServer api) throws IOException {
        storage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        storage.createContext("/", this::serve);
        storage.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "oss-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        storage.start();
        api.register("jbw/oss/getUploadToken", this::token);
        api.register("jbw/oss/config", this::config);
    }

    private ApiServer.Reply token(ApiServer.Call call) {
        if (call.account == null) {
            return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录");
        }
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        long expiration = System.currentTimeMillis() + 3600 * 1000;
        tokens.put(keyId, expiration);
        JsonObject data = new JsonObject();
        data.addProperty("accessKeyId", keyId);
        data.addProperty("accessKeySecret", UUID.randomUUID().toString());
        data.addProperty("securityToken", UUID.randomUUID().toString());
        data.addProperty("expiration", expiration);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply config(ApiServer.Call call) {
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + storage.getAddress().getPort();
        JsonObject data = new JsonObject();
        data.addProperty("endpoint", base);
        data.addProperty("bucket", BUCKET);
        data.addProperty("basePath", "app/" + call.query.getOrDefault("appId", "default") + "/");
        data.addProperty("subPath", "video/");
        data.addProperty("domain", base + "/" + BUCKET);
        return ApiServer.Reply.ok(data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status;
        byte[] reply = new byte[0];
        if ("PUT".equals(exchange.getRequestMethod())) {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : "";
            Long expiration = tokens.get(keyId);
            if (expiration == null || expiration < System.currentTimeMillis()) {
                status = 403;
            } else {
                objects.put(path, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                status = 200;
            }
        } else {
            byte[] object = objects.get(path);
            status = object == null ? 404 : 200;
            reply = object == null ? reply : object;
        }
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
