package com.drasavia.ptm.contacts.biz.strangers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;

/**
 * The sender's avatar view of a message (or an invisible view in a search row) that receives the
 * sender's details loaded by StrangerActions and hands them to its callback.
 */
public class SenderStrangerTarget extends ImageView implements StrangerViewTarget.Receiver<StrangerDetail> {

    private StrangerCallback<SenderStrangerTarget, StrangerDetail> callback;
    final StrangerViewTarget<StrangerDetail> glideTarget = new StrangerViewTarget<>(this);

    public SenderStrangerTarget(Context context) {
        super(context);
    }

    public SenderStrangerTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SenderStrangerTarget setCallback(StrangerCallback<SenderStrangerTarget, StrangerDetail> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onInfoLoaded(StrangerDetail info) {
        if (callback != null) {
            callback.onLoaded(this, info);
        }
    }
}
