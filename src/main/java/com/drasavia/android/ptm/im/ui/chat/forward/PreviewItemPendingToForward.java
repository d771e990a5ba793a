/*
 * Forwards a single media PreviewItem by turning it into one outgoing ChatInfo of message type 1.
 * Item type 1 becomes content type 2, with extra data from JsonUtils.imageJson and the size
 * ImageSizeResolver reports. Every other type becomes content type 4, with JsonUtils.videoJson
 * built from the original URL, its resolved form and the size from DelegatingSizeProvider. Only
 * the item is parcelled, through writeParcelable and readParcelable with PreviewItem's class
 * loader.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;
import android.widget.FrameLayout;

import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.preview.DelegatingSizeProvider;
import com.drasavia.android.ptm.base.preview.ImageSizeResolver;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

import java.util.Collections;
import java.util.List;

public class PreviewItemPendingToForward implements Parcelable, ObjectPendingToForward {

    private final PreviewItem item;

    public PreviewItemPendingToForward(PreviewItem item) {
        this.item = item;
    }

    protected PreviewItemPendingToForward(Parcel in) {
        // Reading with PreviewItem's class loader lets the nested Parcelable be re-created; this
        // must match writeParcelable in writeToParcel.
        item = in.readParcelable(PreviewItem.class.getClassLoader());
    }

    @Override
    public List<ChatInfo> toForwardMessages(Context context) {
        int msgType = 1;

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setMsgType(msgType);
        chatInfo.setContentType(item.type == 1 ? 2 : 4);
        chatInfo.setExtraData(item.type == 1 ? buildThumbnailUrl(item.url) : buildImageUrl(item.url));
        return Collections.singletonList(chatInfo);
    }

    /**
     * Despite its name, this builds the video JSON. Any failure reading the size is printed and
     * falls back to width and height 0.
     */
    private String buildImageUrl(String url) {

        DelegatingSizeProvider sizeProvider = new DelegatingSizeProvider(url);
        int[] size;
        try {
            size = sizeProvider.getVideoSize();
        } catch (Exception e) {
            e.printStackTrace();
            size = new int[]{0, 0};
        }

        DefaultMediaUrlResolver urlResolver = new DefaultMediaUrlResolver();
        return JsonUtils.videoJson(url, urlResolver.resolve(url), size[0], size[1]).toString();
    }

    private String buildThumbnailUrl(String url) {
        ImageSizeResolver sizeResolver = new ImageSizeResolver();
        // A failure in resolveSize is not caught here and propagates to toForwardMessages.
        Size size = sizeResolver.resolveSize(url);
        return JsonUtils.imageJson(url, size.getWidth(), size.getHeight()).toString();
    }

    @Override
    public void fillPreview(FrameLayout container) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.item, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewItemPendingToForward> CREATOR = new Creator<PreviewItemPendingToForward>() {
        @Override
        public PreviewItemPendingToForward createFromParcel(Parcel in) {
            return new PreviewItemPendingToForward(in);
        }

        @Override
        public PreviewItemPendingToForward[] newArray(int size) {
            return new PreviewItemPendingToForward[size];
        }
    };
}
