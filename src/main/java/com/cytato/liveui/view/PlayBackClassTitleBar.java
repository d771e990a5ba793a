package com.cytato.liveui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The title bar over a class replay: back, the class title and its time, and help. A tap on the
 * replay shows or hides it; it hides itself five seconds after it was shown.
 */
public class PlayBackClassTitleBar extends LinearLayout {
    ImageView ivBack;
    TextView tvClassTime;
    TextView tvClassTitle;
    ImageView ivHelpview;

    private Listener listener;
    private final Runnable hide = () -> {
        if (getVisibility() == VISIBLE) {
            handleTitleVisible();
        }
    };

    /**
     * Hears the bar's buttons and its showing and hiding.
     */
    public interface Listener {
        void onHelpClick(View view);

        void onBackClick(View view);

        void onTitleShowHidden(boolean showTitle);
    }

    /**
     * A listener that ignores what it is not given a body for.
     */
    public static class SimpleListener implements Listener {
        @Override
        public void onHelpClick(View view) {
        }

        @Override
        public void onBackClick(View view) {
        }

        @Override
        public void onTitleShowHidden(boolean showTitle) {
        }
    }

    public PlayBackClassTitleBar(Context context) {
        this(context, null);
    }

    public PlayBackClassTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.liveui_partial_play_back_title, this);
        ButterKnife.bind(this);
    }

    public void setJoinInfo(WcrClassJoinInfo joinInfo) {
        tvClassTitle.setText(joinInfo.getClassInfo().getClassTitle());
        long start = joinInfo.getClassInfo().getEstimatedStartTime();
        tvClassTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(start * 1000)));
        postDelayed(hide, 5000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void handleTitleVisible() {
        boolean show = getVisibility() != VISIBLE;
        setVisibility(show ? VISIBLE : GONE);
        removeCallbacks(hide);
        if (show) {
            postDelayed(hide, 5000);
        }
        if (listener != null) {
            listener.onTitleShowHidden(show);
        }
    }

    void onBackClick(View view) {
        if (listener != null) {
            listener.onBackClick(view);
        }
    }

    void onHelp(View view) {
        if (listener != null) {
            listener.onHelpClick(view);
        }
    }
}
