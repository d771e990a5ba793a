/*
 * Shows a file message: name, formatted size and a type icon, all read from the message's JSON
 * content. The icon is picked from the numeric "fileType" field and loaded through Glide into the
 * icon view, so it replaces any earlier request on a recycled holder.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.im.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息
 */
public class FileMsgViewHolder extends MessageViewHolder {

  /**
   * The three views are looked up once from the item view and reused on every bind.
   */
  TextView nameView;
  TextView sizeView;
  ImageView iconView;

  public FileMsgViewHolder(Context context, Side side, MessageEventListener eventListener) {
    super(context, side, eventListener);
    nameView = itemView.findViewById(R.id.tv_file_name);
    sizeView = itemView.findViewById(R.id.tv_file_size);
    iconView = itemView.findViewById(R.id.iv_file_image);
  }

  @Override
  public int getContentLayoutRes(Side side) {
    return side == Side.Left ? R.layout.file_msg_content_left : R.layout.file_msg_content_right;
  }


  @SuppressLint("DefaultLocale")
  @Override
  public void bind(ChatMessage2 message) {
    super.bind(message);
    // On a parse error the name and size are cleared and the generic icon is shown.
    try {
      JSONObject jo = new JSONObject(message.getContent());
      this.nameView.setText(jo.optString("fileName"));
      // optLong gives 0 when "fileSize" is missing, so the formatter receives 0 rather than an
      // exception being thrown.
      this.sizeView.setText(FileUtils.formatSize(jo.optLong("fileSize")));

      // optInt gives 0 when the field is missing; 0 and any value outside 1 to 9 fall through to
      // icon_other.
      int type = jo.optInt("fileType");
      // Types map in pairs: 1 and 2 to the word icon, 3 and 4 to xls, 5 and 6 to ppt. Then 7 maps
      // to pdf, 8 to txt and 9 to mp3. For example, fileType 4 shows icon_xls.
      if (type == 1 || type == 2) {
        Glide.with(context).load(R.drawable.icon_word).into(iconView);
      } else if (type == 3 || type == 4) {
        Glide.with(context).load(R.drawable.icon_xls).into(iconView);
      } else if (type == 5 || type == 6) {
        Glide.with(context).load(R.drawable.icon_ppt).into(iconView);
      } else if (type == 7) {
        Glide.with(context).load(R.drawable.icon_pdf).into(iconView);
      } else if (type == 8) {
        Glide.with(context).load(R.drawable.icon_txt).into(iconView);
      } else if (type == 9) {
        Glide.with(context).load(R.drawable.icon_mp3).into(iconView);
      } else {
        Glide.with(context).load(R.drawable.icon_other).into(iconView);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      this.nameView.setText("");
      this.sizeView.setText("");
      // Loading through Glide rather than setting the resource directly replaces any earlier
      // request on this recycled view.
      Glide.with(context).load(R.drawable.icon_other).into(iconView);
    }
  }

}
