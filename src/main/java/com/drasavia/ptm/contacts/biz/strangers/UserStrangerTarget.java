package com.drasavia.ptm.contacts.biz.strangers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

/**
 * An invisible view in a row that receives a user's details loaded by StrangerActions and hands
 * them to its callback together with the user it was bound to.
 */
public class UserStrangerTarget extends View implements StrangerViewTarget.Receiver<StrangerDetail> {

    /**
     * Receives the loaded details of the bound user.
     */
    public interface StrangerCallback {
        void onStrangerBound(UserStrangerTarget target, StrangerSource source, StrangerDetail detail);
    }

    public interface Callback extends StrangerCallback {
    }

    private StrangerCallback callback;
    private StrangerSource stranger;
    final StrangerViewTarget<StrangerDetail> glideTarget = new StrangerViewTarget<>(this);

    public UserStrangerTarget(Context context) {
        super(context);
    }

    public UserStrangerTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserStrangerTarget setCallback(StrangerCallback callback) {
        this.callback = callback;
        return this;
    }

    public UserStrangerTarget setStranger(StrangerSource stranger) {
        this.stranger = stranger;
        return this;
    }

    public StrangerSource getStranger() {
        return stranger;
    }

    @Override
    public void onInfoLoaded(StrangerDetail detail) {
        if (callback != null) {
            callback.onStrangerBound(this, stranger, detail);
        }
    }
}
