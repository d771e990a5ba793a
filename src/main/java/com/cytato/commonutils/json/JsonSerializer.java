package com.cytato.commonutils.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON through one shared Gson. fromJson gives null for empty or malformed text.
 */
public class JsonSerializer {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }
}
