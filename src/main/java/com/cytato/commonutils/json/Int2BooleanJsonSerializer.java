/*
 * Gson deserializer that reads a JSON number as a Boolean, so a field sent as 0 or 1 can fill a
 * boolean property; deserialize simply hands the element to deserializeBoolean.
 */
package com.cytato.commonutils.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Int2BooleanJsonSerializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeBoolean(json, typeOfT, context);
    }

    public Boolean deserializeBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only the value 1 gives true; 0, 2 or -1 all give false. An element with no integer value
        // makes getAsInt throw instead of returning false.
        return json.getAsInt() == 1;
    }
}
