package com.drasavia.ptm.contacts.ui.group.members;

import android.app.Activity;
import android.content.Intent;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;

/**
 * Picks the tapped member as the target of an @ in the chat input: the member list closes with
 * RESULT_OK and the member under "extra_result".
 */
public class GroupAtMemberAction implements GroupMembersFragment.MemberAction {

    @Override
    public void onMemberClicked(BaseActivity activity, String sessionKey, GroupMember member) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_result", member));
        activity.finish();
    }
}
