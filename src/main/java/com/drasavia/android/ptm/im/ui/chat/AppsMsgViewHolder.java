/*
 * Shows a chat message whose content is a JSON app-message description by handing a parsed AppsMsg
 * to the content view. Parsed descriptions are kept in one class-wide LRU cache keyed by message
 * id, so rebinding the same message skips the JSON parse.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.util.LruCache;

import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.base.AppsMsg;
import com.drasavia.android.ptm.im.ui.base.AppsMsgDisplayComponent;

import org.json.JSONObject;

public class AppsMsgViewHolder extends MessageViewHolder {

  private final AppsMsgDisplayComponent appsMsgDisplay;

  public AppsMsgViewHolder(Context context, Side side, MessageEventListener eventListener) {
    super(context, side, eventListener);

    // The content view inflated from the layout returned by getContentLayoutRes must be an
    // AppsMsgDisplayComponent, or this cast throws.
    appsMsgDisplay = (AppsMsgDisplayComponent) contentView;
  }


  @Override
  public int getContentLayoutRes(Side side) {
    return side == Side.Left ? R.layout.apps_msg_content_left : R.layout.apps_msg_content_right;
  }

  @Override
  public void bind(ChatMessage2 message) {
    super.bind(message);
    AppsMsg description = getDescription(message);
    appsMsgDisplay.setAppsMsgDescription(description);
  }


  /**
   * Shared by every holder and holds at most 32 entries; the least recently used description is
   * evicted first.
   */
  private static final LruCache<String, AppsMsg> descriptionCache = new LruCache<>(32);

  private static AppsMsg getDescription(ChatMessage2 message) {
    AppsMsg description = descriptionCache.get(message.getMsgId());
    if (description == null) {
      try {
        description = AppsMsg.fromJson(new JSONObject(message.getContent()));
      } catch (Exception ignore) {
        description = AppsMsg.empty();
      } finally {
        // Runs on success and on failure, so content that fails to parse is cached as the empty
        // description and is not parsed again.
        descriptionCache.put(message.getMsgId(), description);
      }
    }

    return description;
  }

}
