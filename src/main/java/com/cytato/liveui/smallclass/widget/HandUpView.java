/*
 * Builds a horizontal strip with a hidden tip label and a 36dp hand image, and drives a raise-hand
 * gesture from touches on that image. Pressing raises the hand: the listener and report are
 * notified once per raise. Releasing starts a countdown on mHandler, one message per second, that
 * shows the seconds left in the label. When the count reaches zero, stopHandUp lowers the hand
 * again. A new press during the countdown cancels it, so the hand stays up until the next release
 * finishes counting. destroy sets a flag that makes any late tick do nothing.
 */
package com.cytato.liveui.smallclass.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cytato.commonutils.DisplayUtils;
import com.cytato.liveui.LiveUiResources;
import com.cytato.livecore.report.ReportManager;

public class HandUpView extends LinearLayout {

    private TextView mHandUpTips;
    private ImageView mHandUpImage;

    private HandUpListener mHandUpListener;

    private static final int MESSAGE_UPDATE_VIEW = 100;
    private static final int HAND_UP_INTERVAL = 3;
    /**
     * Set by destroy() after stopHandUp; handleMessage returns at once when it is true, so a tick
     * already queued cannot touch the views afterwards.
     */
    private boolean destroy;
    /**
     * 设置的举手时长
     */
    private int settingHandUpTime = 0;

    /**
     * 剩余的举手时间
     */
    private int mHandUpDelayTime = 0;
    private boolean isHandUp = false;


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this view,
     * so ticks run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_VIEW:
                    if (destroy) return;
                    // The label shows the current count and then decrements it. With no setting
                    // the count starts at 3, so the label shows 3s, 2s and 1s a second apart, and
                    // the fourth tick sees 0 and stops.
                    if (mHandUpDelayTime != 0) {
                        mHandUpTips.setText("举手中" + mHandUpDelayTime + "s");
                        mHandUpTips.setVisibility(VISIBLE);
                        mHandUpDelayTime--;
                        mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_VIEW, 1000);
                    } else {
                        stopHandUp();
                    }
                    break;
            }
        }
    };

    public HandUpView(Context context) {
        this(context, null);
    }

    public HandUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);

        mHandUpTips = new TextView(getContext());
        mHandUpTips.setTextSize(10);
        mHandUpTips.setTextColor(Color.WHITE);
        mHandUpTips.setGravity(Gravity.CENTER);
        mHandUpTips.setText("举手中");
        mHandUpTips.setBackground(getResources().getDrawable(LiveUiResources.DrawableRes.liveui_hand_up_tips_bg));
        mHandUpTips.setPadding(DisplayUtils.dpToPx(getContext(), 10), 0, DisplayUtils.dpToPx(getContext(), 10), 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 25));
        layoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 5);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mHandUpTips, layoutParams);
        mHandUpTips.setVisibility(GONE);

        mHandUpImage = new HandUpImage(getContext());
        LayoutParams pd = new LayoutParams(DisplayUtils.dpToPx(getContext(),36), DisplayUtils.dpToPx(getContext(),36));
        addView(mHandUpImage, pd);
    }


    private void stopHandUp(){
        mHandUpTips.setVisibility(GONE);
        mHandUpImage.setSelected(false);
        // isHandUp is only ever set true when a listener exists, so it is only reset under the
        // same condition.
        if (mHandUpListener != null) {
            isHandUp = false;
            mHandUpListener.setHandUp(false);
        }

        // The cancel report is sent on every stop, including destroy() and releaseHandUp(),
        // whether or not a hand was raised.
        ReportManager.getInstance().reportCancelHandUp(getContext());
    }

    public void setHandUpListener(HandUpListener mHandUpListener) {
        this.mHandUpListener = mHandUpListener;
    }

    public void destroy() {
        // Pending ticks are removed first so no countdown step runs after the hand is lowered.
        mHandler.removeMessages(MESSAGE_UPDATE_VIEW);
        stopHandUp();
        destroy = true;
    }

    public void releaseHandUp(){
        mHandler.removeMessages(MESSAGE_UPDATE_VIEW);
        stopHandUp();
    }

    /**
     * 举手接口
     */
    public interface HandUpListener {
        void setHandUp(boolean handUp);
    }

    private class HandUpImage extends AppCompatImageView{
        public HandUpImage(Context context) {
            super(context);
            setImageResource(LiveUiResources.DrawableRes.liveui_hand_up_image);
            setScaleType(ScaleType.CENTER_CROP);
            setLongClickable(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The result of super is ignored. Returning true for every action keeps the view
            // receiving the rest of the gesture, including the ACTION_UP or ACTION_CANCEL that
            // starts the countdown.
            super.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isSelected()) {
                        setSelected(true);
                    }
                    mHandUpTips.setText("举手中");
                    mHandUpTips.setVisibility(VISIBLE);
                    // Cancels a running countdown, so pressing again keeps the hand raised instead
                    // of letting it expire.
                    mHandler.removeMessages(MESSAGE_UPDATE_VIEW);
                    // The listener call and report happen only on a change from lowered to raised,
                    // not on repeated presses while already raised.
                    if (!isHandUp){
                        if (mHandUpListener != null) {
                            isHandUp = true;
                            mHandUpListener.setHandUp(true);

                            ReportManager.getInstance().reportHandUp(getContext());
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A nonzero value from setHandUpTime is used as is; 0, the default, falls back
                    // to HAND_UP_INTERVAL.
                    if (0 != settingHandUpTime) {
                        mHandUpDelayTime = settingHandUpTime;
                    } else {
                        mHandUpDelayTime = HAND_UP_INTERVAL;
                    }
                    // The first tick runs immediately, so the count shows on release without a
                    // one-second gap.
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_VIEW);
                    break;
            }
            return true;
        }
    }


    public boolean isHandUp(){
        return isHandUp;
    }

    /**
     * Only read on the next release, so a running countdown keeps its old length.
     */
    public void setHandUpTime(int handUpTime){
        this.settingHandUpTime = handUpTime;
    }

}
