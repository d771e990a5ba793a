/*
 * Handles picks from a contact picker when sharing a contact card. Picking a contact opens a
 * ShareCardDialog aimed at the session described in the picker's parameters. When the card is
 * sent, the picked contact is returned as the activity result and the activity closes. Picking a
 * group does nothing.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.contacts.bean.SortedContact;
import com.drasavia.ptm.contacts.ui.dialog.ShareCardDialog;
import com.drasavia.ptm.contacts.ui.pick.ContactPickCallback;

public class ContactPickHandler implements ContactPickCallback {

  @Override
  public void onGroupClicked(SortedContact group, Bundle parameter, Activity activity) {

  }

  @Override
  public void onContactClicked(SessionExtra session, Bundle parameter, Activity activity) {
    // With no parameters no dialog is shown, and the pick has no effect.
    if (parameter != null) {
      // The Bundle needs this class loader to unmarshal the app's own Parcelable
      // SessionDescription; without it getParcelable can fail to find the class.
      parameter.setClassLoader(getClass().getClassLoader());
      // The picker activity must be a BaseActivity, or this cast throws.
      BaseActivity baseActivity = (BaseActivity) activity;
      SessionDescription description = parameter.getParcelable("extra_session");
      assert description != null;

      ShareCardDialog dialog = new ShareCardDialog(baseActivity, session);
      // The target comes from the "extra_session" parcelable. The picked contact is what gets
      // shared.
      dialog.setTargetInfo(description.peerId, description.type, description.extra);
      dialog.setListener(new ShareCardDialog.ShareCardListener() {
        @Override
        public void onSent() {
          Intent data = new Intent();
          data.putExtra("extra_user_token", session.getUserToken());
          // An empty or missing user name is sent as an empty string, so the receiver always gets
          // a nick extra.
          data.putExtra("extra_user_nick", ClickUtils.isEmpty(session.getUserName()) ? "" : session.getUserName());
          data.putExtra("extra_user_avatar", session.getAvatar());
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
        }
      });
      dialog.show();

    }
  }

}
