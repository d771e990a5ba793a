/*
 * Stand-in for the QR code endpoints of the app's HTTP API (zas/qrcode/*): the codes of user cards
 * and group chats, and reading a scanned code back.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * createQrcodeUrlByMode {mode, key} gives the text of a new code, a link on this server holding
 * the code's id: mode "1" is the card of the user whose token is the key, mode "2" the group chat
 * whose session key is the key, with the caller as inviter. parseQrcode {content} reads the text of
 * a scanned code back: {type 1, userToken} or {type 2, sessionKey, userToken (the inviter)}.
 */
public class QrCodeEndpoints {

    public static final int CODE_INVALID = 404;

    private final Map<String, JsonObject> codes = new ConcurrentHashMap<>();

    public void register(ApiServer api) {
        on(api, "zas/qrcode/createQrcodeUrlByMode", this::create);
        on(api, "zas/qrcode/parseQrcode", this::parse);
    }

    private static void on(ApiServer api, String path, ApiServer.Endpoint endpoint) {
        api.register(path, call -> call.account == null ? ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录") : endpoint.handle(call));
    }

    private ApiServer.Reply create(ApiServer.Call call) {
        JsonObject body = call.json();
        String mode = ImServer.string(body, "mode");
        String key = ImServer.string(body, "key");
        if (key == null || key.isEmpty() || !("1".equals(mode) || "2".equals(mode))) {
            return ApiServer.Reply.error(400, "参数错误");
        }
        JsonObject target = new JsonObject();
        if ("1".equals(mode)) {
            target.addProperty("type", 1);
            target.addProperty("userToken", key);
        } else {
            target.addProperty("type", 2);
            target.addProperty("sessionKey", key);
            target.addProperty("userToken", call.account.imToken);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        codes.put(id, target);
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + call.header("Host") + "/qr?c=" + id);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply parse(ApiServer.Call call) {
        String content = ImServer.string(call.json(), "content");
        JsonObject target = null;
        try {
            String query = content == null ? null : URI.create(content.trim()).getRawQuery();
            if (query != null && query.startsWith("c=")) {
                target = codes.get(query.substring(2));
            }
        } catch (IllegalArgumentException ignored) {
        }
        return target == null ? ApiServer.Reply.error(CODE_INVALID, "无效的二维码") : ApiServer.Reply.ok(target.deepCopy());
    }
}
