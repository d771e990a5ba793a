/*
 * Stand-in for the file storage behind chat files and voice messages (the URLs the app downloads
 * them from).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.net.URLConnection;

/**
 * Stand-in for file storage: "PUT files?name=a.pdf" with the file as body stores it, and from then
 * on "GET files/a.pdf" serves it; the reply's data.url is that path. Files live in memory.
 */
public class FileEndpoints {

    private ApiServer api;

    public void register(ApiServer api) {
        this.api = api;
        api.register("files", this::store);
    }

    private ApiServer.Reply store(ApiServer.Call call) {
        String name = call.query.get("name");
        if (!"PUT".equals(call.method) && !"POST".equals(call.method) || name == null || name.isEmpty() || name.contains("/")) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "需要文件名和文件内容");
        }
        final byte[] data = call.body;
        String type = URLConnection.guessContentTypeFromName(name);
        final String contentType = type != null ? type : "application/octet-stream";
        api.register("files/" + name, get -> new ApiServer.Reply(200, contentType, data));
        JsonObject result = new JsonObject();
        result.addProperty("url", "/files/" + name);
        result.addProperty("size", data.length);
        return ApiServer.Reply.ok(result);
    }
}
