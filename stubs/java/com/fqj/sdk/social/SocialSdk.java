// Stand-in for the social sign-in SDK's com.fqj.sdk.social.SocialSdk (not available). The WeChat
// and QQ sign-in services cannot be reached here, so every sign-in ends as "app not installed".
package com.fqj.sdk.social;

import android.app.Activity;
import android.content.Intent;

import com.fqj.sdk.social.listener.SocialLoginListener;

/**
 * Holds the app ids of the sign-in services and starts sign-in attempts.
 */
public class SocialSdk {
    private static String tencentAppId;
    private static String wechatAppId;

    public static void setTencentAppId(String appId) {
        tencentAppId = appId;
    }

    public static void setWechatAppId(String appId) {
        wechatAppId = appId;
    }

    /**
     * Starts a sign-in with the service's app. No such app is on this device, so the listener is
     * told at once.
     */
    public static void login(Activity activity, SocialType type, SocialLoginListener listener) {
        listener.appNotInstalled();
    }

    /**
     * Passes an activity result to a sign-in in progress; true when it belonged to one. None is
     * ever in progress here.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
