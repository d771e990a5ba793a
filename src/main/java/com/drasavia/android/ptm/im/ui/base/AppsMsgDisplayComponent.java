/*
 * Custom view that inflates a fixed layout for one work message and binds an AppsMsg to it.
 * setAppsMsgDescription loads the avatar and media through Glide and fills in the publisher name,
 * date, app name and emoji-parsed content. The child views, the shared size transformation and the
 * URL resolver are created once in init, which every constructor calls, so binding can be
 * repeated. The media type decides both the URL and the transformation chain: IMAGE loads its URL
 * as is, and any other type goes through the resolver and gets a video-flag overlay.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.drasavia.android.ptm.base.image.AvatarCircleTransform;
import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.image.ImageSizeCalculator;
import com.drasavia.android.ptm.base.image.ResizeOptions;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.emotion.EmotionHelper;
import com.drasavia.android.transform.VideoCoverTransformation;

import org.json.JSONObject;

/**
 * 工作消息单条消息显示组件
 */
public class AppsMsgDisplayComponent extends FrameLayout {

    private ImageView avatar;
    private TextView nickName;
    private TextView publishDate;
    private TextView appName;
    private TextView appsMsgContent;
    private ImageView media;
    private ImageSizeCalculator mediaUrlResolver;
    private AvatarCircleTransform resizeTransformation;
    /**
     * Kept from init so that the Glide requests and the emotion helper use the same context.
     */
    private Context context;

    public AppsMsgDisplayComponent(Context context) {
        super(context);
        init(context);
    }

    public AppsMsgDisplayComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setAppsMsgDescription(AppsMsg appsMsg) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(appsMsg.avatarUrl)
            .placeholder(ImResources.DrawableIds.icon_default_avatar)
            .error(ImResources.DrawableIds.icon_default_avatar);

        // The avatar request is sized by the view's current width, and both the placeholder and
        // the error image fall back to the default avatar icon.
        requestBuilder.override(avatar.getWidth()).into(avatar);
        nickName.setText(resolvePublisherName(appsMsg));
        publishDate.setText(appsMsg.publishDate);
        appName.setText(appsMsg.appName);
        appsMsgContent.setText(
            EmotionHelper.getInstance(context)
                .parseEmotions(appsMsg.content, ImResources.DimenResources.emoji_size_small));

        RequestBuilder<Drawable> rb =
            Glide.with(context)
                .load(resolveMediaUrl(appsMsg))
                .transform(resolveMediaTransformations(appsMsg));

        rb.into(media);
    }

    /**
     * Prefers the studentName entry of renderParams over the publisher name. If renderParams is
     * null or has no studentName key, the publisher name is shown.
     */
    private String resolvePublisherName(AppsMsg appsMsg) {
        JSONObject renderParams = appsMsg.renderParams;

        if (renderParams != null) {
            return renderParams.optString("studentName", appsMsg.publisherName);
        }
        else {
            return appsMsg.publisherName;
        }
    }

    private void init(Context context) {
        inflate(context, ImResources.layout.layout_apps_msg_content, this);

        this.context = context;
        avatar = findViewById(ImResources.id.publisher_avatar);
        nickName = findViewById(ImResources.id.publisher_name);
        publishDate = findViewById(ImResources.id.publish_date);
        appName = findViewById(ImResources.id.app_name);
        appsMsgContent = findViewById(ImResources.id.content);
        media = findViewById(ImResources.id.media);

        // One transformation is built here from the media width and height dimensions with
        // ResizeMode.Always. It is reused for every message, both alone and as the first step
        // before the video overlay.
        resizeTransformation =
            new AvatarCircleTransform(
                context.getResources().getDimensionPixelSize(ImResources.DimenResources.apps_msg_media_width),
                context.getResources().getDimensionPixelSize(ImResources.DimenResources.apps_msg_media_height),
                ResizeOptions.ResizeMode.Always);

        mediaUrlResolver = new DefaultMediaUrlResolver();
    }

    /**
     * Any mediaType other than exactly IMAGE goes through the resolver, including the empty string
     * from AppsMsg.empty().
     */
    private String resolveMediaUrl(AppsMsg appsMsg) {
        if ("IMAGE".equals(appsMsg.mediaType)) {
            return appsMsg.mediaUrl;
        }
        else {
            return mediaUrlResolver.resolve(appsMsg.mediaUrl);
        }
    }

    /**
     * Non-image media also gets a VideoCoverTransformation that places the flag_video drawable at
     * the bottom-left. It runs after the shared resize transformation in the chain.
     */
    private MultiTransformation<Bitmap> resolveMediaTransformations(AppsMsg appsMsg) {
        if ("IMAGE".equals(appsMsg.mediaType)) {
            return new MultiTransformation<>(resizeTransformation);
        }
        else {
            return new MultiTransformation<>(resizeTransformation, new VideoCoverTransformation(context, appsMsg.mediaUrl, ImResources.DrawableIds.flag_video, VideoCoverTransformation.Alignment.LeftBottom));
        }
    }
}
