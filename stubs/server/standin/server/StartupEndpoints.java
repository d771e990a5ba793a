/*
 * Stand-in for the start-up cover endpoint of the app's HTTP API (jbw/startup/cover): the picture
 * the app shows for a few seconds when it starts.
 */
package standin.server;

import com.google.gson.JsonObject;

/**
 * GET jbw/startup/cover answers the cover set last, {isShow, picUrl}; before any is set, isShow is
 * false. PUT (or POST) with such an object as body sets it, as the operators' console would. A
 * picUrl that starts with "/" (a file of FileEndpoints) is answered as a URL on this server.
 */
public class StartupEndpoints {

    private volatile JsonObject cover;

    public void register(ApiServer api) {
        api.register("jbw/startup/cover", this::cover);
    }

    private ApiServer.Reply cover(ApiServer.Call call) {
        if ("PUT".equals(call.method) || "POST".equals(call.method)) {
            JsonObject body = call.json();
            JsonObject set = new JsonObject();
            set.addProperty("isShow", Boolean.parseBoolean(ImServer.string(body, "isShow")));
            set.addProperty("picUrl", ImServer.string(body, "picUrl"));
            cover = set;
            return ApiServer.Reply.ok(set);
        }
        JsonObject data = new JsonObject();
        JsonObject current = cover;
        String picUrl = current == null ? null : ImServer.string(current, "picUrl");
        data.addProperty("isShow", current != null && current.get("isShow").getAsBoolean());
        data.addProperty("picUrl", picUrl != null && picUrl.startsWith("/") ? "http://" + call.header("Host") + picUrl : picUrl);
        return ApiServer.Reply.ok(data);
    }
}
