package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Intent;
import android.os.Bundle;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.ptm.contacts.ui.pick.SessionStarter;

/**
 * Creates the group chat picked for forwarding and hands its session key back to the forward
 * target chooser (under "extra_session_key", with {@link #RESULT_CODE}) instead of opening it.
 */
public class GroupChatCreatedCallback extends SessionStarter {

    public static final int RESULT_CODE = 100;

    @Override
    protected void openSessionAndFinish(SessionDescription description, BaseActivity baseActivity, Bundle args) {
        baseActivity.setResult(RESULT_CODE, new Intent().putExtra("extra_session_key", description.peerId));
        baseActivity.finish();
    }
}
