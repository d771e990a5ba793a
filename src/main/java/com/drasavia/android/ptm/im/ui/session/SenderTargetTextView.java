/*
 * Glide target that loads a StrangerInfo into a text view instead of an image. A failed load hides
 * the view, and a successful one shows it with the display name followed by a colon. The original
 * size is requested, and the Request that Glide assigns is kept for getRequest. The lifecycle and
 * placeholder callbacks do nothing, so a cleared load leaves the last text in place.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.drasavia.ptm.contacts.biz.strangers.model.StrangerInfo;

/**
 * 发送者名字显示
 *
 */
public class SenderTargetTextView extends AppCompatTextView implements Target<StrangerInfo> {

    /**
     * Glide reads this back through getRequest to clear or replace the previous load on this view.
     */
    private Request request;

    public SenderTargetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        setVisibility(GONE);
    }

    @Override
    public void onResourceReady(StrangerInfo resource, Transition<? super StrangerInfo> transition) {
        setVisibility(VISIBLE);
        
        // A non-empty alias wins; otherwise the name is used, so an empty alias with the name
        // "abc" shows "abc:".
        String name = resource.getAlias();
        if (TextUtils.isEmpty(name)) {
            name = resource.getName();
        }

        setText(name.concat(":"));
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // load at the original size
        cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
