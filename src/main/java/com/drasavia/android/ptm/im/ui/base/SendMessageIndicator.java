/*
 * Activity indicator that reflects a message's send status. setSendStatus sets the visibility, the
 * click listener and whether the spinner plays, then requests a redraw. onDraw uses the same
 * stored status to choose between the failure drawable and the superclass drawing.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.drasavia.android.ptm.base.widget.ActivityIndicator;
import com.drasavia.android.ptm.im.ImResources;

/**
 * 发送指示器
 * 1. 当sendStatus == 1时，隐藏发送指示器
 * 2. 当sendStatus == -1或-2时，显示发送失败的指示器，点击可重试
 * 3. 其他情况显示转圈指示器
 */
public class SendMessageIndicator extends ActivityIndicator implements View.OnClickListener {

    public interface RetryCallback {
        void onRetry(SendMessageIndicator sendMessageIndicator);
    }

    private Drawable sendFailedDrawable;
    private RetryCallback callback;

    public SendMessageIndicator(Context context) {
        super(context);
        init();
    }

    public SendMessageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendMessageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The failure icon is stretched to the full measured size on every measure pass, so it
        // fills the view when drawn.
        sendFailedDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setCallback(RetryCallback callback) {
        this.callback = callback;
    }

    private int sendStatus;

    public void setSendStatus(int status) {
        sendStatus = status;
        // Each call first restores the visible, non-clickable state. So a change such as -1 to 0
        // drops the retry listener that the failed state attached.
        setVisibility(View.VISIBLE);
        setOnClickListener(null);
        switch (sendStatus) {
            case 1:
                setVisibility(View.GONE);
                setPlaying(false);
                break;

            case -2:
            case -1:
                setOnClickListener(this);
                setPlaying(false);
                break;

            default:
                setPlaying(true);
        }
        // postInvalidate rather than invalidate, so this method may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean shouldDraw = sendStatus == -2 || sendStatus == -1;
        if (shouldDraw) {
            int width = getWidth(), height = getHeight();
            // Nothing is drawn before layout has given the view a size.
            if (width == 0 || height == 0) {
                return;
            }
            if (sendFailedDrawable == null) {
                return;
            }
            sendFailedDrawable.draw(canvas);
        }
        else {
            super.onDraw(canvas);
        }
    }

    private void init() {
        sendFailedDrawable = getResources().getDrawable(ImResources.DrawableIds.icon_send_failed);
    }

    @Override
    public void onClick(View view) {
        // Clicks only reach here in the -1 and -2 states, because setSendStatus attaches this
        // listener only for those states.
        if (callback != null) {
            callback.onRetry(this);
        }
    }
}
