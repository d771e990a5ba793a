/*
 * Stand-in for the package upgrade endpoint of the app's HTTP API (jbw/package/upgrade): the
 * newest installable package of the app.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET jbw/package/upgrade?appk=VERSION&appv=CHANNEL compares the app's version number (appk) with
 * the newest package published for its channel (appv): upgradeType 0 when that package is not
 * newer (or none is published), else 1, or 2 when it was published as forced; with versionName,
 * description and downloadUrl. PUT (or POST) jbw/package/upgrade?appv=CHANNEL with a body
 * {versionCode, versionName, description, downloadUrl, force} publishes a package. A downloadUrl
 * that starts with "/" (a file of FileEndpoints) is answered as a URL on this server.
 */
public class PackageEndpoints {

    private final Map<String, JsonObject> newest = new ConcurrentHashMap<>();

    public void register(ApiServer api) {
        api.register("jbw/package/upgrade", this::upgrade);
    }

    private ApiServer.Reply upgrade(ApiServer.Call call) {
        String channel = call.query.getOrDefault("appv", "");
        if ("PUT".equals(call.method) || "POST".equals(call.method)) {
            JsonObject body = call.json();
            if (ImServer.longOf(body, "versionCode") <= 0 || ImServer.string(body, "downloadUrl") == null) {
                return ApiServer.Reply.error(400, "需要版本号和下载地址");
            }
            newest.put(channel, body);
            return ApiServer.Reply.ok(body);
        }
        JsonObject published = newest.get(channel);
        JsonObject data = new JsonObject();
        if (published == null || ImServer.longOf(published, "versionCode") <= call.queryLong("appk")) {
            data.addProperty("upgradeType", 0);
            return ApiServer.Reply.ok(data);
        }
        String url = ImServer.string(published, "downloadUrl");
        data.addProperty("upgradeType", Boolean.parseBoolean(ImServer.string(published, "force")) ? 2 : 1);
        data.addProperty("versionName", ImServer.string(published, "versionName"));
        data.addProperty("description", ImServer.string(published, "description"));
        data.addProperty("downloadUrl", url.startsWith("/") ? "http://" + call.header("Host") + url : url);
        return ApiServer.Reply.ok(data);
    }
}
