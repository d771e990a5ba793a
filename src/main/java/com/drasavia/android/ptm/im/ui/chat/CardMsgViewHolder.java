package com.drasavia.android.ptm.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.d.a.i;
import com.bumptech.glide.load.d.a.y;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片消息
 */
public class CardMsgViewHolder extends MessageViewHolder {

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

    // Expects JSON with "nick" and "avatar". On a parse error the views keep what the previous
    // bind set.
    try {
      JSONObject jo = new JSONObject(message.getContent());
      this.nickView.setText(jo.optString("nick"));
      j<Drawable> request = c_2.b(context).a(jo.optString("avatar"));
      // The 4dp radius is converted to pixels so it scales with screen density.
      request = request.a(com.drasavia.ptm.contacts.R.drawable.icon_default_avatar)
          .b(com.drasavia.ptm.contacts.R.drawable.icon_default_avatar)
          .a(new i(), new y(DensityUtils.dp2px(4.0F)));
      request.a(avatarView);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
