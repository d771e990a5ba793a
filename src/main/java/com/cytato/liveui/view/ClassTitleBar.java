/*
 * Title bar for a class screen that shows the class status and title, an elapsed-time clock, a
 * network icon and back, setting and refresh buttons, and that hides itself automatically. The
 * layout is inflated and its views bound on construction. setJoinInfo must run before
 * updateClassTitle, because the title text reads the stored join info. Each time the bar is shown,
 * a hide is posted for 5 seconds later; handleTitleVisible toggles the bar by hand and cancels the
 * pending hide when hiding. Button taps and show or hide changes go out through the Listener, and
 * unInit stops the clock, cancels the hide and drops the listener.
 */
package com.cytato.liveui.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.R;

import java.util.Locale;

public class ClassTitleBar extends ConstraintLayout {

    @BindView(R.id.title_iv_back)
    ImageView ivBack;
    @BindView(R.id.title_tv_class_title_name)
    TextView tvClassTitle;
    @BindView(R.id.title_layout_timer)
    LinearLayout layoutTime;
    @BindView(R.id.title_tv_timer)
    Chronometer tvTimer;
    @BindView(R.id.title_iv_network)
    ImageView ivNetwork;
    @BindView(R.id.title_iv_setting)
    ImageView ivSetting;
    @BindView(R.id.title_iv_refresh)
    ImageView ivRefresh;

    /**
     * Set by setJoinInfo and read by updateClassTitle for the class title.
     */
    private WcrClassJoinInfo joinInfo;
    private Listener listener;

    /**
     * A single shared instance, so removeCallbacks cancels exactly the hide that was posted
     * earlier.
     */
    private GoneRunnable mRunnable = new GoneRunnable();

    public ClassTitleBar(Context context) {
        super(context);
        init();
    }

    public ClassTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view itself, then binds the fields and click handlers.
     */
    private void init() {
        inflate(getContext(), R.layout.liveui_partial_title_layout, this);
        ButterKnife.bind(this);
    }

    public void setJoinInfo(WcrClassJoinInfo joinInfo) {
        this.joinInfo = joinInfo;
        // The network icon is shown only for class types 0, 7 and 9; the class-state check below
        // can hide it again.
        if (joinInfo.getClassInfo().getClasstype() == 0
                || joinInfo.getClassInfo().getClasstype() == 7
                || joinInfo.getClassInfo().getClasstype() == 9) {
            ivNetwork.setVisibility(VISIBLE);
        } else {
            ivNetwork.setVisibility(GONE);
        }
        // An over or expired class hides the timer area and the network icon whatever the class
        // type.
        if (joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_OVER || joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_EXPIRE) {
            layoutTime.setVisibility(GONE);
            tvTimer.setVisibility(GONE);
            ivNetwork.setVisibility(GONE);
        } else {
            layoutTime.setVisibility(VISIBLE);
            tvTimer.setVisibility(VISIBLE);
        }
        updateClassTitle(joinInfo.getClassInfo().getClassState());
        // Starts the 5-second auto-hide once the info is applied.
        postDelayed(mRunnable, 5000);
    }

    /**
     * Hiding cancels the pending auto-hide and showing posts a new one, so the bar disappears
     * again 5 seconds after each show. The listener is told the new state in both cases.
     */
    public void handleTitleVisible() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            removeCallbacks(mRunnable);
            if (listener != null) {
                listener.onTitleShowHidden(false);
            }
        } else {
            setVisibility(View.VISIBLE);
            postDelayed(mRunnable, 5000);
            if (listener != null) {
                listener.onTitleShowHidden(true);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.title_iv_setting)
    void onSettingClick(View view) {
        if (listener != null) {
            listener.onSettingClick(view);
        }
    }

    @OnClick(R.id.title_iv_back)
    void onBackClick(View view) {
        if (listener != null) {
            listener.onBackClick(view);
        }
    }

    @OnClick(R.id.title_iv_refresh)
    void onRefreshClick(View view) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Picks a label for each listed state, keeps the default label for any other state, and shows
     * it as label | class title.
     */
    public void updateClassTitle(ClassStatus status) {
        String classTime = "未上课";
        switch (status) {
            case CLASS_ONGOING:
                classTime = "上课中";
                break;
            case CLASS_OVER:
                classTime = "已下课";
                break;
            case CLASS_EXPIRE:
                classTime = "课程过期";
                break;
            default:
                break;
        }
        tvClassTitle.setText(String.format("%s | %s", classTime, joinInfo.getClassInfo().getClassTitle()));
    }

    /**
     * 计时器
     */
    public void startTimer(long time) {
        // Sets the base so that the chronometer's elapsed time equals the wall-clock time since
        // time. For example, if time was 90 seconds ago, the base lands 90000 ms before now on the
        // elapsed-realtime clock.
        tvTimer.setBase(SystemClock.elapsedRealtime() - System.currentTimeMillis() + time);
        // Each tick replaces the default text with formatClassTime of the elapsed milliseconds,
        // which gives 01:30 in the 90-second case.
        tvTimer.setOnChronometerTickListener(chronometer -> {
            long countTime = System.currentTimeMillis() - time;
            tvTimer.setText(formatClassTime(countTime));
        });
        tvTimer.start();
    }

    public void stopTimer() {
        tvTimer.stop();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and shows hours only from one hour up.
     * For 3725000 ms: 3725 s gives minute 62, hour 1 and second 5, then minute becomes 2, so the
     * result is 01:02:05. 59999 gives 00:59 and negative input gives 00:00. Locale.ENGLISH keeps
     * the digits ASCII.
     */
    public String formatClassTime(long times) {
        String str;
        if (times < 0) {
            str = "00:00";
        } else {
            long allSecond = times / 1000;
            long minute = allSecond / 60;
            long hour = minute / 60;
            long second = allSecond % 60;
            minute %= 60;
            if (hour < 1) {
                str = String.format(Locale.ENGLISH, "%02d:%02d", minute, second);
            } else {
                str = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
            }
        }
        return str;
    }

    /**
     * Stops the clock, cancels any pending auto-hide and detaches the listener, so no further
     * callbacks fire.
     */
    public void unInit() {
        stopTimer();
        if (mRunnable != null) {
            removeCallbacks(mRunnable);
            mRunnable = null;
        }
        listener = null;
    }

    /**
     * Selects the drawable level of the network icon, so state must match the levels its drawable
     * defines.
     */
    public void changeNetworkState(int state) {
        ivNetwork.setImageLevel(state);
    }

    /**
     * The parent must be a CustomConstraintLayout, or the cast throws ClassCastException.
     */
    public void setParentInterceptTouch(boolean intercept) {
        ((CustomConstraintLayout) getParent()).setInterceptTouch(intercept);
    }

    /**
     * Hides the bar and reports the hide, like the hiding branch of handleTitleVisible but without
     * cancelling anything.
     */
    private class GoneRunnable implements Runnable {
        @Override
        public void run() {
            ClassTitleBar.this.setVisibility(View.GONE);
            if (listener != null) {
                listener.onTitleShowHidden(false);
            }
        }
    }

    public interface Listener {
        void onSettingClick(View view);

        void onBackClick(View view);

        void onRefresh();

        void onTitleShowHidden(boolean isShow);
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class SimpleListener implements Listener {

        @Override
        public void onSettingClick(View view) {

        }

        @Override
        public void onBackClick(View view) {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onTitleShowHidden(boolean isShow) {

        }
    }
}
