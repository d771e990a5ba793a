/*
 * Shows a contact-card message by reading a nickname and avatar URL from the message's JSON
 * content. The avatar is loaded with Glide, center-cropped and given 4dp rounded corners, and the
 * default avatar is shown while loading or on error.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片消息
 */
public class CardMsgViewHolder extends MessageViewHolder {

  /**
   * Both views are looked up once from the whole item view and reused across binds.
   */
  TextView nickView;
  ImageView avatarView;

  public CardMsgViewHolder(Context context, Side side, MessageEventListener eventListener) {
    super(context, side, eventListener);
    nickView = itemView.findViewById(R.id.tv_nick_name);
    avatarView = itemView.findViewById(R.id.iv_avatar);
  }


  @Override
  public int getContentLayoutRes(Side side) {
    return side == Side.Left ? R.layout.card_msg_content_left : R.layout.card_msg_content_right;
  }


  @SuppressLint("DefaultLocale")
  @Override
  public void bind(ChatMessage2 message) {
    super.bind(message);

    // Expects JSON with "nick" and "avatar". On a parse error the views are reset to an empty
    // nickname and the default avatar.
    try {
      JSONObject jo = new JSONObject(message.getContent());
      // optString gives an empty string when the key is missing, so a card without "nick" shows
      // blank text rather than failing.
      this.nickView.setText(jo.optString("nick"));
      RequestBuilder<Drawable> request = Glide.with(context).load(jo.optString("avatar"));
      request = request.placeholder(com.drasavia.ptm.contacts.R.drawable.icon_default_avatar)
          .error(com.drasavia.ptm.contacts.R.drawable.icon_default_avatar)
          .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)));
      request.into(avatarView);
    } catch (JSONException e) {
      e.printStackTrace();
      this.nickView.setText(null);
      // The pending Glide request is cleared first so that an earlier load on this recycled view
      // cannot finish later and replace the default avatar.
      Glide.with(context).clear(avatarView);
      avatarView.setImageResource(com.drasavia.ptm.contacts.R.drawable.icon_default_avatar);
    }
  }

}
