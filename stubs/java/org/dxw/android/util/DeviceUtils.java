// Stand-in for the in-house library's org.dxw.android.util.DeviceUtils (not available): a
// description of the device and app for web pages that ask for it.
package org.dxw.android.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /** The device and app as JSON text: platform, OS, maker, model, screen and app version. */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("screenWidth", metrics.widthPixels);
            json.put("screenHeight", metrics.heightPixels);
            json.put("density", metrics.density);
            json.put("appVersion", AppInfoUtils.getVersionName(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
