/*
 * Small helpers that build org.json objects and arrays. The image and video builders pass fixed
 * key names to the alternating key/value builder.
 */
package com.drasavia.android.ptm.im.socket.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    // builds an object from alternating key/value arguments
    public static JSONObject jsonObject(Object... values) {
        JSONObject o = new JSONObject();
        try {
            // Keys go through toString, so a null key throws NullPointerException, and an odd
            // argument count throws ArrayIndexOutOfBoundsException on values[i + 1]. A
            // JSONException is printed and the partly filled object is returned.
            for (int i = 0; i < values.length; i += 2) {
                o.put(values[i].toString(), values[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public static JSONArray jsonArray(List<?> values) {
        JSONArray array = new JSONArray();
        for (Object v : values) {
            array.put(v);
        }
        return array;
    }

    public static JSONObject imageJson(String url, int width, int height) {
        return jsonObject("url", url, "width", width, "height", height);
    }

    public static JSONObject videoJson(String url, String cover, int width, int height) {
        return jsonObject("url", url, "coverUrl", cover, "width", width, "height", height);
    }
}
