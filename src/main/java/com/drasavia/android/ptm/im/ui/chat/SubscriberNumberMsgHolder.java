/*
 * Renders a chat message whose content is a JSON object as a card with a title, an introduction
 * and an optional round thumbnail. parseInfo turns the content into an immutable
 * SubscriberNumberInfo and caches it per message id in a static LRU cache shared by every holder,
 * so rebinding the same message skips parsing. bind stores the parsed info as the item view's tag,
 * and the click handler on the content view reads that tag back and hands it to the listener, so a
 * click before the first bind delivers a null info.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.image.AvatarCircleTransform;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.ImResources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于呈现公众号信息
 */
public class SubscriberNumberMsgHolder extends ChatViewHolder {
    /**
     * Holds at most 64 parsed entries keyed by message id. A hit is returned without reparsing, so
     * content that changes later under the same id keeps the earlier result.
     */
    private static final LruCache<String, SubscriberNumberInfo> infoCache = new LruCache<>(64);
    private TextView titleView;
    private TextView introductionView;
    private ImageView thumbnailView;
    private final SubscriberNumberClickListener listener;

    public static class SubscriberNumberInfo {
        public final int messageType;
        public final String title;    //题目
        public final String introduction; //简介
        public final String thumbnail;
        public final long id;
        public final String link;

        public SubscriberNumberInfo(int messageType, String title, String introduction, String thumbnail, long id, String link) {
            this.messageType = messageType;
            this.title = title;
            this.introduction = introduction;
            this.thumbnail = thumbnail;
            this.id = id;
            this.link = link;
        }
    }

    /**
     * messageType, title and introduction are required keys. thumbnail and link become null when
     * they are absent or JSON null. id falls back to 0 when it is absent or not a number.
     */
    public static SubscriberNumberInfo parseInfo(ChatMessage2 msg) {
        SubscriberNumberInfo info = infoCache.get(msg.getMsgId());
        if (info != null) return info;
        SubscriberNumberInfo ret;
        try {
            JSONObject jsonObject = new JSONObject(msg.getContent());
            ret = new SubscriberNumberInfo(jsonObject.getInt("messageType"),
                    jsonObject.getString("title"),
                    jsonObject.getString("introduction"),
                    jsonObject.isNull("thumbnail") ? null : jsonObject.getString("thumbnail"),
                    jsonObject.optLong("id"),
                    jsonObject.isNull("link") ? null : jsonObject.getString("link"));
        } catch (JSONException e) {
            // Unparsable content, or a missing required key, gives a placeholder with zeros and
            // empty strings. The placeholder is cached like a real result, so bad content is not
            // parsed again for that id.
            ret = new SubscriberNumberInfo(0, "", "", "", 0, "");
        }
        infoCache.put(msg.getMsgId(), ret);
        return ret;
    }


    public interface SubscriberNumberClickListener {
        void onSubscriberClick(SubscriberNumberInfo subscriberNumberInfo, SubscriberNumberMsgHolder subscriberNumberMsgHolder);
    }

    public SubscriberNumberMsgHolder(Context context, final SubscriberNumberClickListener listener) {
        super(View.inflate(context, ImResources.layout.subscriber_number_msg_content, null));
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(ImResources.id.tv_title);
        introductionView = (TextView) itemView.findViewById(ImResources.id.tv_introduction);
        thumbnailView = (ImageView) itemView.findViewById(ImResources.id.image_view);
        // A null listener makes the click a no-op; otherwise the listener gets the info that bind
        // stored on itemView.
        itemView.findViewById(ImResources.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    SubscriberNumberInfo info = (SubscriberNumberInfo) itemView.getTag();
                    listener.onSubscriberClick(info, SubscriberNumberMsgHolder.this);
                }
            }
        });
    }

    @Override
    public void bind(ChatMessage2 msg) {
        super.bind(msg);
        SubscriberNumberInfo info = parseInfo(msg);
        itemView.setTag(info);
        titleView.setText(info.title);
        introductionView.setText(info.introduction);
        // 70 dp converted to pixels is passed to AvatarCircleTransform as its radius.
        int borderRadius = DensityUtils.dpToPx(70);
        // A null or empty thumbnail hides the image view and skips loading. Any other value shows
        // the view and loads the URL into it.
        thumbnailView.setVisibility(TextUtils.isEmpty(info.thumbnail) ? View.GONE : View.VISIBLE);
        if(!TextUtils.isEmpty(info.thumbnail)) {
            Glide.with(context)
                    .load(info.thumbnail)
                    .transform(new AvatarCircleTransform(borderRadius))
                    .into(thumbnailView);
        }

    }
}
