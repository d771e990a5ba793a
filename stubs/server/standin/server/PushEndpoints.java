/*
 * Stand-in for the push binding endpoint of the app's HTTP API (zas/push/bindClientDevicePush):
 * which push client id (of the push service) reaches which user.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET zas/push/bindClientDevicePush?cid=ID binds the caller's device to the account of its login,
 * replacing the account's earlier one. GET zas/push/findClientDevicePush answers the caller's
 * bound {cid}, so the push sender (or a test) can look it up.
 */
public class PushEndpoints {

    private final Map<Long, String> clients = new ConcurrentHashMap<>();

    public void register(ApiServer api) {
        api.register("zas/push/bindClientDevicePush", this::bind);
        api.register("zas/push/findClientDevicePush", this::find);
    }

    private ApiServer.Reply bind(ApiServer.Call call) {
        if (call.account == null) {
            return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录");
        }
        String cid = call.query.get("cid");
        if (cid == null || cid.isEmpty()) {
            return ApiServer.Reply.error(400, "需要推送客户端标识");
        }
        clients.put(call.account.uid, cid);
        return ApiServer.Reply.ok(null);
    }

    private ApiServer.Reply find(ApiServer.Call call) {
        if (call.account == null) {
            return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cid", clients.get(call.account.uid));
        return ApiServer.Reply.ok(data);
    }
}
