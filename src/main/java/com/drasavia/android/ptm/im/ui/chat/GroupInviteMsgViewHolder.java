/*
 * Shows a group invitation by parsing a SessionInfo from the message's JSON content and filling in
 * the group name and avatar. Both sides use one layout.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.model.SessionInfo;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteMsgViewHolder extends MessageViewHolder {

  private final TextView groupNameView;
  private final ImageView groupAvatarView;

  public GroupInviteMsgViewHolder(Context context, Side side, MessageEventListener eventListener) {
    super(context, side, eventListener);

    // Both views come from the content view, not the whole item view.
    groupNameView = contentView.findViewById(R.id.tv_chat_group_name);
    groupAvatarView = contentView.findViewById(R.id.iv_chat_group_avatar);
  }


  @Override
  public int getContentLayoutRes(Side side) {
    return R.layout.group_invite_msg_content;
  }

  @Override
  public void bind(ChatMessage2 message) {
    super.bind(message);

    // Stays null on bad JSON. The name and avatar views are then cleared.
    SessionInfo sessionInfo = null;
    try {
      sessionInfo = SessionInfo.fromJson(new JSONObject(message.getContent()));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (sessionInfo != null) {
      groupNameView.setText(sessionInfo.sessionName);
      // AvatarLoader receives the session key along with the avatar URL.
      AvatarLoader.load(context, sessionInfo.sessionKey, sessionInfo.avatar, groupAvatarView);
    } else {
      groupNameView.setText(null);
      // The Glide request is cancelled before the drawable is cleared, so a late avatar load
      // cannot reappear on a holder that now shows bad content.
      Glide.with(context).clear(groupAvatarView);
      groupAvatarView.setImageDrawable(null);
    }
  }


}
