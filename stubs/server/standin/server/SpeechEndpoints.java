/*
 * Stand-in for the speech service endpoints of the app's HTTP API (jbw/speech/*): the speech
 * recognition credential and the voice-to-text records.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getAccessTokenAndKey gives a signed-in user a fresh token valid for a day; addConvertRecord
 * keeps a voice-to-text record by its fileKey; queryByFileKey gives back the record stored for
 * {bizType, fileKey}, or an error when there is none.
 */
public class SpeechEndpoints {

    public static final int CODE_NO_RECORD = 1404;
    private static final int TOKEN_SECONDS = 24 * 3600;

    private final Map<String, JsonObject> records = new ConcurrentHashMap<>();

    public void register(ApiServer api) {
        api.register("jbw/speech/getAccessTokenAndKey", call -> loggedIn(call, this::token));
        api.register("jbw/speech/addConvertRecord", call -> loggedIn(call, this::addRecord));
        api.register("jbw/speech/queryByFileKey", call -> loggedIn(call, this::query));
    }

    private static ApiServer.Reply loggedIn(ApiServer.Call call, ApiServer.Endpoint endpoint) throws Exception {
        return call.account == null ? ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录") : endpoint.handle(call);
    }

    private ApiServer.Reply token(ApiServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("appKey", "standin-" + call.query.getOrDefault("bizType", ""));
        data.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("createTime", (int) (System.currentTimeMillis() / 1000));
        data.addProperty("expireTime", TOKEN_SECONDS);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply addRecord(ApiServer.Call call) {
        JsonObject record = call.json();
        String fileKey = ImServer.string(record, "fileKey");
        if (fileKey == null || fileKey.isEmpty()) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "缺少fileKey");
        }
        records.put(key(ImServer.string(record, "bizType"), fileKey), record);
        return ApiServer.Reply.ok(null);
    }

    private ApiServer.Reply query(ApiServer.Call call) {
        JsonObject body = call.json();
        JsonObject record = records.get(key(ImServer.string(body, "bizType"), ImServer.string(body, "fileKey")));
        return record == null ? ApiServer.Reply.error(CODE_NO_RECORD, "没有转写记录") : ApiServer.Reply.ok(record);
    }

    private static String key(String bizType, String fileKey) {
        return bizType + "\n" + fileKey;
    }
}
