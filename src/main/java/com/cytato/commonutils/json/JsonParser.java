/*
 * Exposes JsonSerializer's static methods through one shared instance, so callers can hold it as
 * an object. Like fromJson, parse returns null for empty or malformed text.
 */
package com.cytato.commonutils.json;

/**
 * Instance form of {@link JsonSerializer}.
 */
public class JsonParser {
    private static final JsonParser INSTANCE = new JsonParser();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return JsonSerializer.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return JsonSerializer.fromJson(json, clazz);
    }

    /**
     * This is the same as fromJson: it yields a typed object, not the JsonElement tree that
     * JsonSerializer.parse returns.
     */
    public <T> T parse(String json, Class<T> clazz) {
        return JsonSerializer.fromJson(json, clazz);
    }
}
