package com.cytato.msgchannel.model;

import com.cytato.commonutils.json.JsonSerializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A socket server ack: {"code": n, "data": {...}}, data parsed into the class asked for.
 */
public class MessageAck {
    private int code = -1;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * Unreadable text gives code -1 and no data.
     */
    public static MessageAck toMessageACK(String json, Class<?> dataClass) {
        MessageAck ack = new MessageAck();
        try {
            JsonObject object = JsonSerializer.parse(json).getAsJsonObject();
            ack.code = object.has("code") ? object.get("code").getAsInt() : -1;
            JsonElement data = object.get("data");
            if (data != null && !data.isJsonNull()) {
                ack.data = JsonSerializer.fromJson(data.toString(), dataClass);
            }
        } catch (RuntimeException ignored) {
        }
        return ack;
    }
}
