/*
 * Collects device facts from Android system services and java.net: the ANDROID_ID, build fields,
 * the wlan0 hardware address, the active network's type and name, and the screen size in pixels.
 * Each method is an independent static query. The two network methods share activeNetwork, which
 * yields null for a null context or a missing service.
 */
package com.cytato.commonutils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with the reports.
 */
public class DeviceUtils {
    /** Network types: none, Wi-Fi, mobile, other. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null context and an unreadable id both come back as "", so callers cannot tell them
        // apart.
        return id == null ? "" : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:..", or "" when it cannot be read.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0, in any letter case and with a hardware address,
                // counts; the first match wins.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a byte's unsigned value as two lowercase digits joined by
                    // colons. For example, -1 gives ff and 10 gives 0a.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 address exists, or when enumerating or reading the interfaces
        // throws.
        return "";
    }

    public static String getCpuInfo() {
        // Hardware name plus the first, most preferred ABI; an empty ABI list leaves a trailing
        // space.
        return Build.HARDWARE + " " + (Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active but unconnected network counts as NETWORK_NONE, whereas getNetworkDesc still
        // names it.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    public static String getNetworkDesc(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns "none" only when there is no active network at all. Otherwise it is the type and
        // subtype names joined by a space, whatever the connection state.
        return info == null ? "none" : info.getTypeName() + " " + info.getSubtypeName();
    }

    /**
     * "width*height" in pixels, e.g. "1080*1920".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, in pixels as the current resources report them, so the value may
        // change with orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
