/*
 * Text tip that becomes visible when ChatManager reports a removed session and hides again on an
 * update. It listens only while attached to a window. Created and read callbacks schedule
 * ChatManager.refresh() three seconds later, and detaching unregisters the listener and cancels
 * any pending refresh.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.drasavia.android.ptm.im.dispatch.ChatManager;
import com.drasavia.android.ptm.im.dispatch.listener.SessionLifecycleListener;

/**
 * 无网络状况提示
 */
public class NetworkStatusTipView extends AppCompatTextView implements SessionLifecycleListener {

    /**
     * Kept in a field so onDetachedFromWindow can cancel this same instance with removeCallbacks.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshStatus();
        }
    };

    public NetworkStatusTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshStatus() {
        ChatManager.getInstance(getContext()).refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册状态监听，据此显示或隐藏提示
        ChatManager.getInstance(getContext()).updateListener(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChatManager.getInstance(getContext()).updateListener(this, false);
        removeCallbacks(refreshRunnable);
    }

    private void showTip() {
        // Visibility changes are posted to the view's message queue, so callbacks arriving on any
        // thread change the view on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
    }

    private void hideTip() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void onSessionCreated(ChatManager manager) {
        // Each callback posts again after 3000 ms, so two quick callbacks schedule two refreshes.
        postDelayed(refreshRunnable, 3000);
    }

    @Override
    public void onSessionUpdated(ChatManager manager) {
        hideTip();
    }

    @Override
    public void onSessionRemoved(ChatManager manager) {
        showTip();
    }

    @Override
    public void onSessionRead(ChatManager manager) {
        postDelayed(refreshRunnable, 3000);
    }
}
