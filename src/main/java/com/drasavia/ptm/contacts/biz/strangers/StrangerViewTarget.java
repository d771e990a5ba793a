package com.drasavia.ptm.contacts.biz.strangers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The Glide target a stranger target view loads through; it hands the loaded info to the view.
 */
class StrangerViewTarget<Z> extends CustomTarget<Z> {

    interface Receiver<Z> {
        void onInfoLoaded(Z info);
    }

    private final Receiver<Z> receiver;

    StrangerViewTarget(Receiver<Z> receiver) {
        super(SIZE_ORIGINAL, SIZE_ORIGINAL);
        this.receiver = receiver;
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        receiver.onInfoLoaded(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
