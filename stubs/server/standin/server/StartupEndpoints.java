/*
 * Stand-in for the start-up endpoints of the app's HTTP API: the cover (jbw/startup/cover), the
 * picture the app shows for a few seconds when it starts, and the notice (jbw/startup/notice) it
 * shows once on the home screen.
 */
package standin.server;

import com.google.gson.JsonObject;

/**
 * GET jbw/startup/cover answers the cover set last, {isShow, picUrl}; before any is set, isShow is
 * false. PUT (or POST) with such an object as body sets it, as the operators' console would. A
 * picUrl that starts with "/" (a file of FileEndpoints) is answered as a URL on this server.
 * GET jbw/startup/notice answers the notice set last, {title, content}; before any is set, or
 * after one with no content, the object is empty (no notice). PUT (or POST) {title, content} sets it.
 */
public class StartupEndpoints {

    private volatile JsonObject cover;
    private volatile JsonObject notice = new JsonObject();

    public void register(ApiServer api) {
        api.register("jbw/startup/cover", this::cover);
        api.register("jbw/startup/notice", this::notice);
    }

    private ApiServer.Reply notice(ApiServer.Call call) {
        if ("PUT".equals(call.method) || "POST".equals(call.method)) {
            JsonObject body = call.json();
            JsonObject set = new JsonObject();
            String content = ImServer.string(body, "content");
            if (content != null && !content.isEmpty()) {
                set.addProperty("title", ImServer.string(body, "title"));
                set.addProperty("content", content);
            }
            notice = set;
            return ApiServer.Reply.ok(set);
        }
        return ApiServer.Reply.ok(notice);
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
