/*
 * Builds a new map of HTTP request headers on every call. The headers describe the app version and
 * channel, the device, the telephony identifiers, the network type and the screen, plus a per-call
 * timestamp and a random request id. Identifier and network lookups fall back to fixed strings or
 * empty values when a permission, service or piece of metadata is missing.
 */
package com.drasavia.android.components;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import com.drasavia.android.ptm.base.PreferenceHelper;

import com.drasavia.android.ptm.base.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestHeaders {
  private final Context context;

  public RequestHeaders(Context context) {
    this.context = context;
  }

  public Map<String, String> buildHeaders() {
    UserAgent userAgent = new UserAgent(context.getResources().getDisplayMetrics());

    //获取通讯管理器
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    Map<String, String> headers = new HashMap<>();
    headers.put("User-Agent", userAgent.toString());
    headers.put("x-pv", "1.0");
    headers.put("x-appk", "YOUR_APP_KEY");
    headers.put("x-appv", AppUtils.getVersionName(context));
    headers.put("x-device", getAndroidId());
    headers.put("x-imei", getImei(context, tm));
    headers.put("x-imsi", getImsi(context, tm));
    headers.put("x-net", getNetworkType(context));
    headers.put("x-sign", "YOUR_SIGN_SECRET");
    headers.put("x-channel", getChannel(context));
    // Both values change on every call, so no two header maps are equal.
    headers.put("x-ext", String.valueOf(System.currentTimeMillis()));//请求时间
    headers.put("x-reqId", UUID.randomUUID().toString());//一次请求
    headers.put("JLBSOURCE", "2");
    headers.put("x-cardt", "1");
    //添加虚拟环境字段
    headers.put("X-Virtual-Env",
        PreferenceHelper.getInstance(context).getString("key_virtual_env", ""));
    return headers;
  }

  private String getChannel(Context context) {
    // Stays "unknown" when the package lookup fails or the app has no metadata. If metadata exists
    // but has no CHANNEL key, getString returns null and the header value is null.
    String channelId = "unknown";
    PackageManager pm = context.getPackageManager();
    try {
      ApplicationInfo appInfo =
          pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (appInfo != null && appInfo.metaData != null) {
        channelId = appInfo.metaData.getString("CHANNEL");
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return channelId;
  }

  @SuppressLint("HardwareIds")
  private String getAndroidId() {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  @SuppressLint("HardwareIds")
  private String getImei(Context context, TelephonyManager tm) {
    // Read only on API 26 and later with READ_PHONE_STATE granted; in every other case, including
    // a SecurityException, the value is an empty string.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED) {
      try {
        return tm.getImei();
      } catch (SecurityException e) {
        return "";
      }
    }
    return "";
  }

  @SuppressLint("HardwareIds")
  private String getImsi(Context context, TelephonyManager tm) {
    try {
      // Needs READ_PHONE_STATE but has no API level check; an empty string is used when the
      // permission is missing or the call throws a SecurityException.
      return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
          == PackageManager.PERMISSION_GRANTED ? tm.getSubscriberId() : "";
    } catch (SecurityException e) {
      return "";
    }
  }

  private String getNetworkType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    // "none" when there is no ConnectivityManager or no active network; non-mobile networks report
    // their type name and mobile ones their subtype name, and a null name becomes "unknown".
    String networkType = "none";
    if (connectivityManager != null) {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo == null) {//注意 没有网络的时候为null
        return networkType;
      }
      if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
        networkType = networkInfo.getTypeName();//非移动网络
      } else {
        networkType = networkInfo.getSubtypeName();//移动网络
      }
    }
    return networkType == null ? "unknown" : networkType;
  }

  private static class UserAgent {
    String prefix = "APISDK/1.1/";
    String platform = "ANDROID";
    String appType = "aPhone";
    String osVersion = Build.VERSION.RELEASE;
    String brand = Build.BRAND;
    String model = android.os.Build.MODEL;
    String screenSize;

    public UserAgent(DisplayMetrics displayMetrics) {
      this.screenSize = displayMetrics.widthPixels + "-" + displayMetrics.heightPixels;
    }

    @Override public String toString() {
      // Produces "APISDK/1.1/(ANDROID;<release>;aPhone;<brand>;<model>;<width>-<height>)", with
      // the screen size in pixels, for example 1080-2340.
      return prefix
          + "("
          + platform
          + ";"
          + osVersion
          + ";"
          + appType
          + ";"
          + brand
          + ";"
          + model
          + ";"
          + screenSize
          + ")";
    }
  }
}
