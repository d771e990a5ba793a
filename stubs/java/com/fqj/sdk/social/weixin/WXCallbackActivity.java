// Stand-in for the social sign-in SDK's com.fqj.sdk.social.weixin.WXCallbackActivity (not
// available): the screen the WeChat app calls back into. No WeChat app calls back here, so it
// closes at once.
package com.fqj.sdk.social.weixin;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
