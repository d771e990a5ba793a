/*
 * Inherits all behaviour from the SDK's WXCallbackActivity and adds nothing of its own.
 */
package com.drasavia.android.ptm.base.wxapi;

import com.fqj.sdk.social.weixin.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
