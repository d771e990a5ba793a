// Stand-in for the social sign-in SDK's com.fqj.sdk.social.SocialType (not available): the
// sign-in services the app offers.
package com.fqj.sdk.social;

/**
 * The sign-in services.
 */
public enum SocialType {
    WEIXIN,
    QQ
}
