package com.cytato.liveui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytato.livecore.model.WcrClassJoinInfo;

/**
 * The responder ("抢答") button. On "start" the student may press it; when the teacher's result
 * comes it names the winner, and tells the student when the winner is the student.
 */
public class ResponderView extends AppCompatTextView {
    private static final long RESULT_TIME = 3000;
    private WcrClassJoinInfo joinInfo;
    private final Runnable hide = () -> setVisibility(GONE);

    public ResponderView(Context context) {
        this(context, null);
    }

    public ResponderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setJoinInfo(WcrClassJoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }

    public void processResponderCmd(String cmd, String winUserId, String winUserName) {
        removeCallbacks(hide);
        if ("start".equals(cmd)) {
            setEnabled(true);
            setText("抢答");
        } else if (winUserId != null && !winUserId.isEmpty()) {
            boolean self = joinInfo != null && winUserId.equals(joinInfo.getUser().getUserId());
            setEnabled(false);
            setText(self ? "恭喜你抢答成功" : winUserName + " 抢答成功");
            setVisibility(VISIBLE);
            postDelayed(hide, RESULT_TIME);
        }
    }

    public void onDestroy() {
        removeCallbacks(hide);
    }
}
