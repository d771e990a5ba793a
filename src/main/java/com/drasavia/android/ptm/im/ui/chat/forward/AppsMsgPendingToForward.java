/*
 * Wraps an app message, held as a raw JSON string, so it can be passed between screens as a
 * Parcelable and forwarded. toForwardMessages turns the string into one ChatInfo with message type
 * 1 and content type 5, carrying the JSON untouched as extra data. fillPreview parses the same
 * string into an AppsMsg and shows it in a rounded, bordered display component. The parcel form
 * holds only the string, so writeToParcel and the Parcel constructor each handle that one value.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.base.AppsMsg;
import com.drasavia.android.ptm.im.ui.base.AppsMsgDisplayComponent;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AppsMsgPendingToForward implements ObjectPendingToForward {

    private final String json;

    public AppsMsgPendingToForward(String json) {
        this.json = json;
    }

    protected AppsMsgPendingToForward(Parcel in) {
        json = in.readString();
    }

    @Override
    public List<ChatInfo> toForwardMessages(Context context) {
        int msgType = 1;

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setMsgType(msgType);
        chatInfo.setContentType(5);
        chatInfo.setExtraData(json);
        return Collections.singletonList(chatInfo);
    }

    @Override
    public void fillPreview(FrameLayout container) {
        Context context = container.getContext();

        AppsMsg msg;
        try {
            // Any parse failure, including a null or malformed string, falls back to
            // AppsMsg.empty(), so the preview still renders a component.
            JSONObject jsonObject = new JSONObject(json);
            msg = AppsMsg.fromJson(jsonObject);
        } catch (Exception e) {
            msg = AppsMsg.empty();
        }
        AppsMsgDisplayComponent component = new AppsMsgDisplayComponent(context);
        component.setBackgroundResource(ImResources.DrawableIds.shape_round8_border);
        // Full width and wrap-content height let the component size itself to the message inside
        // the container.
        component.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        component.setAppsMsgDescription(msg);
        container.addView(component);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppsMsgPendingToForward> CREATOR = new Creator<AppsMsgPendingToForward>() {
        @Override
        public AppsMsgPendingToForward createFromParcel(Parcel in) {
            return new AppsMsgPendingToForward(in);
        }

        @Override
        public AppsMsgPendingToForward[] newArray(int size) {
            return new AppsMsgPendingToForward[size];
        }
    };
}
