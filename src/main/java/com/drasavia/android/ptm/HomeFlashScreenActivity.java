/*
 * Shows a splash image from the path in the "picUrl" extra with a five-step skip countdown, then
 * opens home or login and finishes. A java.util.Timer ticks once a second on its own thread and
 * sends message 1 to a Handler; the Handler updates the skip label and navigates on the last step.
 * Tapping skip takes the same path. countdownTimer and countdownHandler are the shared state:
 * clearing them stops further ticks and makes navigation happen only once. When the extra is empty
 * no image loads and no countdown starts.
 */
package com.drasavia.android.ptm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.ui.AbsBaseActivity;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFlashScreenActivity extends AbsBaseActivity {

    private TextView skipView;
    private ImageView splashImage;
    private String picUrl;
    private Timer countdownTimer;
    /**
     * The label shows this value before each decrement, so the first tick shows 5.
     */
    private int remainingSeconds = 5;
    /**
     * Created on the thread that builds the activity, so tick messages are handled there even
     * though the Timer thread sends them.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Ticks come at 0, 1, 2, 3 and 4 seconds and show 5 down to 1. The fifth tick
                // navigates about four seconds after the start. The label is still set afterwards
                // on this same Handler instance.
                if (remainingSeconds == 1) {
                    skipAndNavigate();
                }
                skipView.setText(getString(R.string.tv_skip, remainingSeconds));
                remainingSeconds--;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_flash_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLayoutInflated(View layout) {
        super.onLayoutInflated(layout);
        // LauncherActivity puts a local file path under this key, and Glide loads the image from
        // it.
        picUrl = getIntent().getStringExtra("picUrl");
        skipView = (TextView) findViewById(R.id.tv_skip);
        splashImage = (ImageView) findViewById(R.id.iv_resource);
        skipView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                skipAndNavigate();
            }
        });
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(this).load(picUrl).into(splashImage);
            startCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed and the field is nulled so a tick already running on the Timer
        // thread sends nothing. Then the timer itself is cancelled.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
            countdownHandler = null;
        }
        cancelCountdown();
    }

    private void startCountdown() {
        // Any earlier timer is cancelled first, so a fresh Timer is always used and only one ticks
        // at a time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        // No initial delay and a 1000 ms period: the first tick fires at once.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Read once: skipAndNavigate may clear the field while a tick is already running.
                Handler handler = countdownHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000L);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void skipAndNavigate() {
        // A null timer means navigation already happened or never started. This stops a skip tap
        // and the final tick from both navigating.
        if (countdownTimer == null) {
            return;
        }

        synchronized (countdownTimer) {
            cancelCountdown();
            if (countdownHandler != null) {
                countdownHandler.removeMessages(1);
                countdownHandler = null;
            }
            openNextScreen();
        }
    }

    /**
     * Logged-in users get the home intent from the app delegate; everyone else gets the login
     * fragment in a ShellActivity. The splash finishes either way.
     */
    private void openNextScreen() {
        if (AccountPrefs.isLoggedIn(this)) {
            startActivity(AppDelegateProxy.from(this).getIntentProvider().getHomeIntent(this));
        } else {
            ShellActivity.start(new ShellActivity.Config(this).setFragment(LoginFragment.class));
        }
        finish();
    }
}
