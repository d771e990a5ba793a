/*
 * Text view that shows the IM connection state as a one-word label in red. It registers itself as
 * the engine's connection listener while attached to a window and unregisters on detach. Each
 * connection callback hands its label to UiThread.post rather than calling setText directly.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.drasavia.android.ptm.im.executor.UiThread;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.b.listener.ConnectionListener;

/**
 * 显示IM服务的状态
 */
public class IMStatusTextView extends AppCompatTextView implements ConnectionListener {

    public IMStatusTextView(Context context) {
        super(context);
        setTextColor(0xFFFF0000);
        setPadding(20,20,20,20);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so the engine only holds this view between attach
        // and detach. The detach override passes false to remove it.
        ImEngine.getInstance(getContext()).setSessionListener(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImEngine.getInstance(getContext()).setSessionListener(this, false);
    }

    @Override
    public void onIMConnecting(ImEngine imManager) {
        setTextInUIThread("Connecting");
    }

    @Override
    public void onIMConnected(ImEngine imManager) {
        setTextInUIThread("Connected");
    }

    @Override
    public void onIMError(ImEngine imManager) {
        setTextInUIThread("Error");
    }

    @Override
    public void onIMDisconnected(ImEngine imManager) {
        setTextInUIThread("Disconnected");
    }

    private void setTextInUIThread(final String text) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                setText(text);
            }
        });
    }
}
