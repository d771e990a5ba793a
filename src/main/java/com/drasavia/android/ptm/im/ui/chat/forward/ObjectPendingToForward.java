/*
 * Contract for anything forwardable: it must be Parcelable to travel in Bundles, produce the
 * ChatInfo list to send, and draw its own preview into a given container.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;

import com.drasavia.android.ptm.data.model.ChatInfo;

import java.util.List;

public interface ObjectPendingToForward extends Parcelable {

    List<ChatInfo> toForwardMessages(Context context);

    void fillPreview(FrameLayout previewContainer);

}
