package com.drasavia.ptm.contacts.ui.group.members;

import android.app.Activity;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.ui.dialog.AppointMasterDialog;

/**
 * The owner hands the group over: the tapped member is confirmed as the new owner, and once the
 * owner has left, the member list closes with RESULT_OK.
 */
public class EditGroupMemberAction implements GroupMembersFragment.MemberAction {

    @Override
    public void onMemberClicked(final BaseActivity activity, String sessionKey, GroupMember member) {
        AppointMasterDialog dialog = new AppointMasterDialog(activity, member, sessionKey);
        dialog.setListener(new AppointMasterDialog.OnAppointedListener() {
            @Override
            public void onAppointed() {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
        dialog.show();
    }
}
