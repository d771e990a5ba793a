/*
 * Shows a raise-hand button for a group session: after a touch is released the hand is raised and
 * a visible countdown runs, and at zero the hand is lowered on its own. Touches on the inner image
 * drive the state. A press updates the tip, the selection and the report, and a release starts the
 * once-per-second handler loop and flips the raised flag through the listener. The handler counts
 * mHandUpDelayTime down and calls stopHandUp at zero, while destroy, release and setCanClick
 * cancel the loop from outside.
 */
package com.cytato.liveui.groupclass.widget;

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
import com.cytato.livecore.report.ReportManager;
import com.cytato.liveui.LiveUiResources;

/**
 * 分组互动底部举手view
 *
 */
public class GroupHandUpView extends LinearLayout {

    private static final int MESSAGE_UPDATE_VIEW = 100;
    /**
     * Countdown length in seconds, used when setHandUpTime has left settingHandUpTime at 0.
     */
    private static final int HAND_UP_INTERVAL = 60;

    private ImageView mHandUpImage;
    private TextView mHandUpTips;

    private int settingHandUpTime = 0;

    /**
     * Seconds still to show: each tick shows the value, then decrements it, and lowers the hand
     * once it reads 0.
     */
    private int mHandUpDelayTime = 0;
    private HandUpListener mHandUpListener;
    private boolean isHandUp = false;
    private boolean isCanClick = true;
    /**
     * Set by destroy so that any tick arriving later returns without touching the views.
     */
    private boolean destroy;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_UPDATE_VIEW) {
                if (destroy) {
                    return;
                }
                // Example with the default 60: the first tick, sent at once on release, shows 60s,
                // and ticks one second apart show 59 down to 1. The tick 60 seconds after release
                // finds 0 and lowers the hand.
                if (mHandUpDelayTime != 0) {
                    mHandUpTips.setText("举手中" + mHandUpDelayTime + "s");
                    mHandUpTips.setVisibility(VISIBLE);
                    mHandUpDelayTime--;
                    mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_VIEW, 1000);
                } else {
                    stopHandUp();

                }
            }
        }
    };

    public GroupHandUpView(Context context) {
        this(context, null);
    }

    public GroupHandUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupHandUpView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 25));
        tipLp.leftMargin = DisplayUtils.dpToPx(getContext(), 5);
        tipLp.gravity = Gravity.CENTER_VERTICAL;
        addView(mHandUpTips, tipLp);
        mHandUpTips.setVisibility(GONE);

        // The image is an inner-class instance, so its touch handling reads and writes this view's
        // state directly.
        mHandUpImage = new HandUpImage(getContext());
        LayoutParams lp = new LayoutParams(DisplayUtils.dpToPx(getContext(), 36), DisplayUtils.dpToPx(getContext(), 36));
        addView(mHandUpImage, lp);
    }

    /**
     * Ends a raised hand from the countdown or from destroy/release. The cancel report is sent
     * even with no listener, but the flag and the callback change only when a listener is set.
     */
    private void stopHandUp() {
        mHandUpTips.setVisibility(GONE);
        mHandUpImage.setSelected(false);
        if (mHandUpListener != null) {
            isHandUp = false;
            mHandUpListener.setHandUp(false);
        }
        ReportManager.getInstance().reportCancelHandUp(getContext());
    }

    public void setHandUpListener(HandUpListener handUpListener) {
        mHandUpListener = handUpListener;
    }


    private class HandUpImage extends AppCompatImageView {

        public HandUpImage(Context context) {
            super(context);
            setImageResource(LiveUiResources.DrawableRes.liveui_hand_up_image);
            setScaleType(ScaleType.CENTER_CROP);
            setLongClickable(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The base handling keeps pressed and long-click behaviour. Its result is ignored and
            // true is always returned, so the ACTION_UP of the same gesture still arrives here.
            super.onTouchEvent(event);
            // While clicks are disabled, every touch is consumed without effect.
            if (!isCanClick) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any running countdown stops on press. In the raised case this press lowers
                    // the hand visually, and the listener hears of it on release.
                    mHandler.removeMessages(MESSAGE_UPDATE_VIEW);
                    if (isHandUp) {
                        mHandUpTips.setVisibility(GONE);
                        mHandUpImage.setSelected(false);
                        ReportManager.getInstance().reportCancelHandUp(getContext());
                    } else {
                        mHandUpTips.setText("举手中");
                        mHandUpTips.setVisibility(VISIBLE);
                        mHandUpImage.setSelected(true);
                        ReportManager.getInstance().reportHandUp(getContext());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The countdown value is reset on every release, but the loop starts only when
                    // isHandUp is still false, that is, when this release raises the hand.
                    if (settingHandUpTime != 0) {
                        mHandUpDelayTime = settingHandUpTime;
                    } else {
                        mHandUpDelayTime = HAND_UP_INTERVAL;
                    }
                    if (!isHandUp){
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_VIEW);

                    }
                    // With no listener the flag never flips, so each release is treated as a new
                    // raise.
                    if (mHandUpListener != null) {
                        isHandUp = !isHandUp;
                        mHandUpListener.setHandUp(isHandUp);
                    }
                    break;
            }
            return true;
        }
    }

    public void destroy() {
        mHandler.removeMessages(MESSAGE_UPDATE_VIEW);
        if (isHandUp) {
            stopHandUp();
        }
        // Set after stopHandUp, which does not read this flag.
        destroy = true;
    }

    /**
     * Same cleanup as destroy but without setting the flag, so the hand can be raised again
     * afterwards.
     */
    public void release() {
        mHandler.removeMessages(MESSAGE_UPDATE_VIEW);
        if (isHandUp) {
            stopHandUp();
        }
    }

    public boolean isHandUp() {
        return isHandUp;
    }

    public void setHandUpTime(int handUpTime) {
        settingHandUpTime = handUpTime;
    }

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
        // Disabling clears the raised state silently: unlike stopHandUp, it neither notifies the
        // listener nor sends the report.
        if (!isCanClick) {
            mHandler.removeMessages(MESSAGE_UPDATE_VIEW);
            isHandUp = false;
            mHandUpTips.setVisibility(GONE);
            mHandUpImage.setSelected(false);
        }
    }

    public interface HandUpListener {
        void setHandUp(boolean isHandUp);
    }

}
