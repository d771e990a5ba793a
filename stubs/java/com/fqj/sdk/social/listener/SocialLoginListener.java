// Stand-in for the social sign-in SDK's com.fqj.sdk.social.listener.SocialLoginListener (not
// available): the callbacks of one sign-in attempt.
package com.fqj.sdk.social.listener;

import com.fqj.sdk.social.SocialType;

import java.util.Map;

/**
 * Told how a sign-in attempt ended; login gets the service's answer ("code" for WeChat,
 * "access_token" for QQ).
 */
public interface SocialLoginListener {
    void appNotInstalled();

    void login(SocialType type, Map<String, String> result);

    void loginCancel(SocialType type);

    void loginError(SocialType type, String message);
}
