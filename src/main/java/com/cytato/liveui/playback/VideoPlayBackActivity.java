/*
 * Full-screen activity that plays back a recorded class. It creates a PlaybackPresenter in
 * onInteractionResult and then acts as its view, so the presenter's callbacks fill in class info,
 * start the player, set play lines and report network changes. A cover layout holds prepare hints
 * and a replay button until the player reports that playback has started. The player listener,
 * registered in onInteractionClosed, switches between the cover and the player as readiness,
 * buffering and errors arrive. Lifecycle methods pause and resume the player, and onDestroy
 * releases the presenter, the player and the help view.
 */
package com.cytato.liveui.playback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.cytato.commonutils.network.netstatelistener.PublicEnum;
import com.cytato.commonutils.network.netstatelistener.StateControlWrapper;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.room.RoomView;
import com.cytato.liveui.R;
import com.cytato.liveui.base.AbstractAppActivity;
import com.cytato.liveui.playback.view.PlaybackPlayerEvents;
import com.cytato.liveui.playback.view.TeacherAndChatView;
import com.cytato.liveui.playback.view.TeacherChatView;
import com.cytato.liveui.playback.view.VideoPlayBackPlayer;
import com.cytato.liveui.ui.dialog.ChatInputDialog;
import com.cytato.liveui.ui.dialog.PopOkCancelFragmentDialog;
import com.cytato.liveui.ui.dialog.PopTipFragmentDialog;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.PlayBackClassTitleBar;

import java.util.List;

public class VideoPlayBackActivity extends AbstractAppActivity implements PlaybackContract.PlaybackView {

    private static final String TAG = "VideoPlayBackActivity";

    private PlaybackContract.Presenter presenter;

    @BindView(R.id.course_prepare_layout)
    FrameLayout mCoursePrepareLayout;

    @BindView(R.id.onetoone_drawerlayout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.help_view)
    HelpView mHelpView;

    private TeacherChatView teacherChatView;


    @BindView(R.id.prepare_replay_iv)
    ImageView mPrepareReplayIv;

    @BindView(R.id.prepare_hint_tv)
    TextView mPrepareHintTv;

    @BindView(R.id.wcr_player)
    VideoPlayBackPlayer mPlayer;

    @BindView(R.id.liveplay_title_bar)
    PlayBackClassTitleBar mTitleBar;

    @BindView(R.id.tv_switch_line)
    TextView tvSwitchLine;


    private WcrClassJoinInfo joinInfo;
    /**
     * Set when startPlayer runs; replayPrepareReady reports the time elapsed since then as the
     * wait time.
     */
    private long startTime;
    /**
     * Becomes true after the first tap on the replay button, so only later taps are reported as
     * replays.
     */
    private boolean replayed;
    /**
     * Set in onStop and cleared in onResume; showDataNetTip shows no dialog while it is set.
     */
    private boolean activityStopped;
    /**
     * Holds the lines last passed to setVideoPlayLines; a line label appears only when there is
     * more than one entry.
     */
    private List<String> playLines;

    /**
     * Player callbacks that move the screen between cover and playback. Readiness shows the replay
     * button, buffering shows a hint, start hides the cover, and an error shows the address error.
     */
    private PlaybackPlayerEvents.PlayerListener playerListener = new PlaybackPlayerEvents.PlayerListener() {
        @Override
        public void replayPrepareReady() {
            // The wait is sent as milliseconds in a string, e.g. a start at 1000 and readiness at
            // 3500 gives "2500".
            ReportManager.getInstance().reportWaitReplayTime(VideoPlayBackActivity.this,
                    String.valueOf((System.currentTimeMillis() - startTime)), "");
            // Puts up the cover with the replay button, so playback waits for the user to tap it.
            resetPrepareView();
            logWarningText(TAG, "playback listener [ replayPrepareReady ]");
        }

        @Override
        public void replayVedioReadyOnServer() {
            logWarningText(TAG, "playback listener [ replayVedioReadyOnServer ]");
            showPrepareHintRes(R.string.liveui_fc_replay_vedio_buffer_text);
        }

        @Override
        public void onPlayerBuffering() {
            logWarningText(TAG, "playback listener [ onPlayerBuffering ]");
            // Brings the cover back over the player while buffering, with the text hint in place
            // of the replay button.
            showView(mCoursePrepareLayout);
            goneView(mPrepareReplayIv);
            showView(mPrepareHintTv);
            showPrepareHintRes(R.string.liveui_fc_replay_vedio_buffer_text);
        }

        @Override
        public void replayStart() {
            logWarningText(TAG, "playback listener [ replayStart ]");
            setPrepareVisible(false);
        }

        @Override
        public void onPrepareError() {
            logWarningText(TAG, "playback listener [ onPrepareError ]");
            showAddressError();
        }

        @Override
        public void toggleShowTitle() {
            if (null != mTitleBar) {
                mTitleBar.handleTitleVisible();
            }
        }

        @Override
        public void selectVideoLine(int position) {
            tvSwitchLine.setText(String.format("线路 %s", position + 1));
            if (null != mPlayer) {
                mPlayer.setTvLineContent(String.format("线路 %s", position + 1));
            }
        }
    };

    @Override
    public int getInteractionId() {
        // Returns the layout resource for this screen.
        return R.layout.liveui_activity_video_playback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 不显示status栏
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flags are set before the base onCreate runs, and the screen stays on during
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInteractionResult(Bundle savedInstanceState) {
        logWarningText(TAG, "VideoPlayBackActivity is onCreate");
        presenter = new PlaybackPresenter(this, this);
        // The presenter's init takes the saved state and the launching intent, then calls back
        // into the view methods below.
        presenter.init(savedInstanceState, getIntent());
    }

    @Override
    public void initView(WcrClassJoinInfo joinInfo) {
        logWarningText(TAG, "VideoPlayBackActivity is initView");
        // Without join info there is nothing to show, so the screen closes.
        if (joinInfo == null) {
            logWarningText(TAG, "initView error joinInfo is null");
            finish();
            return;
        }
        WcrClassJoinInfo.ClassInfo classInfo = joinInfo.getClassInfo();
        if (classInfo != null) {
            logWarningText(TAG, "joinRoom ---> Classtype = " + classInfo.getClasstype());
            logWarningText(TAG, "joinRoom ---> ClassState = " + classInfo.getClassState());
        }


        this.joinInfo = joinInfo;
        // This hint stays on the cover until the player reports a new state.
        showPrepareHintRes(R.string.liveui_class_ongoing_desc);
        //设置直播信息
        mHelpView.setClassInfo(joinInfo);
        mTitleBar.setJoinInfo(joinInfo);

        // The line switch is wired only once join info has arrived; the popup is anchored to the
        // tapped view.
        tvSwitchLine.setOnClickListener(view -> {
            onSwitchLineClick(view);
        });
    }

    private void onSwitchLineClick(View view) {
        mPlayer.showLinesPopup(view);
    }

    @Override
    public void onInteractionClosed() {
        mPlayer.setmListener(playerListener);
        mCoursePrepareLayout.setOnClickListener(view -> onPrepareLayoutClick(view));

        // Title bar visibility drives the player's replay bar and, when there are several lines,
        // which of the two line labels is shown.
        mTitleBar.setListener(new PlayBackClassTitleBar.SimpleListener() {
            @Override
            public void onHelpClick(View view) {
                mHelpView.helpClick();
            }

            @Override
            public void onBackClick(View view) {
                logWarningText(TAG, "The user clicks back");
                finish();
            }

            @Override
            public void onTitleShowHidden(boolean showTitle) {
                if (mPlayer != null) {
                    mPlayer.showReplayBarLayout(showTitle);

                    // With one line or none, neither label changes. With several, the outer label
                    // follows the title while the cover is up, and the player's label follows it
                    // once the cover is gone.
                    if (playLines != null && playLines.size() > 1) {
                        if (isPrepareLayoutVisible()) {
                            tvSwitchLine.setVisibility(showTitle ? View.VISIBLE : View.GONE);
                            mPlayer.setShowTvLine(false);
                        } else {
                            goneView(tvSwitchLine);
                            mPlayer.setShowTvLine(showTitle);
                        }
                    }
                }
            }
        });
    }

    private void onPrepareLayoutClick(View view) {
        mTitleBar.handleTitleVisible();
    }

    @Override
    public void setVideoPlayLines(List<String> lines) {
        // lines must not be null, since its size is read below.
        mPlayer.showVideoPlayLines(lines);
        playLines = lines;
        // Same rule as in onTitleShowHidden, e.g. two lines with the cover visible show the outer
        // label and hide the player's.
        if (playLines.size() > 1) {
            if (isPrepareLayoutVisible()) {
                showView(tvSwitchLine);
                mPlayer.setShowTvLine(false);
            } else {
                goneView(tvSwitchLine);
                mPlayer.setShowTvLine(true);
            }
        }
    }

    @Override
    public void startPlayer(boolean isPrepare, String startAddress) {
        // Marks the start of the wait that replayPrepareReady measures.
        startTime = System.currentTimeMillis();
        mPlayer.initPlayer(isPrepare, startAddress, mCoursePrepareLayout);
        // A watermark is set only for big classes, and only when join info and its class info both
        // exist.
        if (joinInfo != null && joinInfo.getClassInfo() != null && joinInfo.getClassInfo().isBigClass()) {
            mPlayer.setWaterMark(this.joinInfo.getClassInfo().getWaterMarkUri());
        }
    }

    @Override
    public void showDataNetTip() {
        // No dialog is shown once the activity has passed onStop.
        if (activityStopped) {
            return;
        }
        PopOkCancelFragmentDialog dialog = new PopOkCancelFragmentDialog();
        // A true result closes the screen. The ok button carries the stop-play text and the cancel
        // button the continue text.
        dialog.setResultLister(result -> onDataTipResult(result));
        dialog.setHitText(getString(R.string.liveui_fc_data_net_tip_text));
        dialog.setCancelTitle(getString(R.string.liveui_fc_continue_play_text));
        dialog.setOkTitle(getString(R.string.liveui_fc_stop_play_text));
        dialog.show(this, "EditNameDialog");
    }

    private void onDataTipResult(boolean result) {
        if (result) {
            logWarningText(TAG, "displayNetworkFlowTip()");
            finish();
        }
    }

    /**
     * 监听网络切换
     */
    @Override
    public void onNetStateChanged(StateControlWrapper stateWrapper, PublicEnum.NetState connect) {
        logWarningText(TAG, "stateWrapper is " + stateWrapper + " connect is " + connect);
        // On mobile data, a toast announces the reconnection when the previous state was off, and
        // then the data-usage dialog appears. WIFI gives the same toast without the dialog, and
        // OFF only toasts the disconnect. All toasts are held back while the stopped flag, set in
        // onPause, is on.
        if (connect == PublicEnum.NetState.DATA) {
            if (stateWrapper != null) {
                PublicEnum.NetState fore = stateWrapper.getNetStateFore();
                // 过去是断网状态
                if (fore == PublicEnum.NetState.OFF) {
                    // 如果不是退出状态，进行提示
                    if (!stopped) {
                        toast(R.string.liveui_fc_net_reconnect_hint_text);
                    }
                }
            }

            showDataNetTip();
            ReportManager.getInstance().reportMediaDevice(this, "");
        } else if (connect == PublicEnum.NetState.OFF) {
            // 如果不是退出状态，进行提示
            if (!stopped) {
                toast(R.string.liveui_fc_net_disconnect_hint_text);
            }
            logWarningText(TAG, "net state changed:Off");
        } else if (connect == PublicEnum.NetState.WIFI) {
            if (stateWrapper != null) {
                PublicEnum.NetState fore = stateWrapper.getNetStateFore();
                // 过去是断网状态
                if (fore == PublicEnum.NetState.OFF) {
                    // 如果不是退出状态，进行提示
                    if (!stopped) {
                        toast(R.string.liveui_fc_net_reconnect_hint_text);
                    }
                }
            }

            logWarningText(TAG, "net state changed:WIFI");
            ReportManager.getInstance().reportMediaDevice(this, "");
        }
        // The player is told to show its buffer tip for any state except OFF, e.g. DATA and WIFI
        // both pass true.
        boolean replayBufferTip = false;
        if (connect != PublicEnum.NetState.OFF) {
            replayBufferTip = true;
        }
        mPlayer.netStateChanged(replayBufferTip);
    }


    /**
     * 初始化老师视频和聊天视图，课程类型 0、7、9 不显示
     */
    @Override
    public void initTeacherChat(RoomView roomView) {
        // Also skipped when the join info or its class info is missing.
        if (joinInfo == null || joinInfo.getClassInfo() == null || joinInfo.getClassInfo().getClasstype() == 0
                || 7 == joinInfo.getClassInfo().getClasstype()
                || 9 == joinInfo.getClassInfo().getClasstype()) {
            return;
        }
        teacherChatView = new TeacherAndChatView(this);
        // The chat view takes its join info from the room view, not from the joinInfo field.
        teacherChatView.init(roomView.getRoom().getJoinInfo());
        teacherChatView.initChatPage(roomView);
        teacherChatView.setOnClickChatBtnListener(() -> showChatInput());
        mPlayer.addTeacherAndChatView(teacherChatView);
    }

    /**
     * 显示聊天输入框
     */
    private void showChatInput() {
        // No chat input opens while the player's replay bar is showing.
        if (mPlayer.isShowReplayBarLayout()) {
            return;
        }
        ChatInputDialog.newInstance(new ChatInputDialog.SimpleCallback() {
            @Override
            public void onSend(String msg, androidx.fragment.app.DialogFragment dialogFragment) {
                // An empty message only shows a toast and leaves the dialog open. A text message
                // is sent, and the dialog closed, only when the chat view exists.
                if (!TextUtils.isEmpty(msg)) {
                    if (teacherChatView != null) {
                        teacherChatView.sendChatMessage(msg);
                        dialogFragment.dismissAllowingStateLoss();
                    }
                } else {
                    toast(R.string.liveui_fc_cannotsend_empty_text);
                }
            }
        }, false).show(this, "sendMsgDialog");
    }


    /**
     * Called when the player is ready. It hides any open line popup and shows the cover with the
     * replay button instead of the hint.
     */
    public void resetPrepareView() {
        if (mPlayer != null) {
            mPlayer.goneLinesPopup();
        }

        showView(mCoursePrepareLayout);
        showView(mPrepareReplayIv);
        goneView(mPrepareHintTv);

        mPrepareReplayIv.setOnClickListener(view -> onReplayClick(view));
    }

    private void onReplayClick(View v) {
        // The first tap starts playback without a report; later taps are reported as replays.
        if (replayed) {
            ReportManager.getInstance().reportReplayerAction(this, "replay", "");
        }

        // Hides the cover and the no-teacher tag, and shows the player before playback starts.
        goneView(mCoursePrepareLayout);
        setTeacherTagVisibility(View.GONE);
        //播放器显示
        mPlayer.setPlayerVisibility(View.VISIBLE);
        mPlayer.startPlayFromOut();
        replayed = true;
    }

    /**
     * 设置prepare布局是否加载
     */
    public void setPrepareVisible(boolean isVisible) {
        // Does nothing before the cover view is bound.
        if (mCoursePrepareLayout == null) {
            return;
        }
        if (isVisible) {
            showView(mCoursePrepareLayout);
            mPlayer.setPlayerVisibility(View.GONE);
            // The no-teacher tag follows the cover: it shows with the cover and hides when the
            // cover is gone.
            setTeacherTagVisibility(View.VISIBLE);
        } else {
            goneView(mCoursePrepareLayout);
            mPlayer.setPlayerVisibility(View.VISIBLE);
            setTeacherTagVisibility(View.GONE);
        }
    }

    private void setTeacherTagVisibility(int visibility) {
        // Does nothing when the teacher chat view was never created, e.g. for class types 0, 7 and
        // 9.
        if (teacherChatView != null) {
            teacherChatView.setImageViewNoTeacherTagVisibility(visibility);
        }
    }


    /**
     * Shows a string-resource hint in place of the replay button; showPrepareHint does the same
     * for plain text.
     */
    public void showPrepareHintRes(int res) {
        if (mPrepareHintTv != null) {
            showView(mPrepareHintTv);
            mPrepareHintTv.setText(res);
            goneView(mPrepareReplayIv);
        }
    }

    @Override
    public void showPrepareHint(String errorMsg) {
        if (mPrepareHintTv != null) {
            showView(mPrepareHintTv);
            mPrepareHintTv.setText(errorMsg);
            goneView(mPrepareReplayIv);
        }
    }


    /**
     * Shows the cover with the address error text and hides the player, with no replay button on
     * the cover.
     */
    public void showAddressError() {
        showPrepareHintRes(R.string.liveui_fc_replay_address_error_text);
        showView(mCoursePrepareLayout);
        this.mPlayer.setPlayerVisibility(View.GONE);
        goneView(mPrepareReplayIv);
    }

    @Override
    public void showExpiredTip() {
        logWarningText(TAG, "Playback video has expired");
        PopTipFragmentDialog dialog = new PopTipFragmentDialog();
        dialog.setHitText(getResources().getString(R.string.liveui_fc_replay_authorize_is_time_out));
        // The dialog can't be dismissed, so its only way out is the confirm button, which closes
        // the screen.
        dialog.setCancelable(false);
        dialog.setConfirmListener(() -> {
            finish();
        });
        dialog.show(this, "poptip");
    }

    @Override
    public void onOnlineCountChanged(int onlineCount) {
        logWarningText(TAG, "onlineCountChanged count is " + onlineCount);
        if (teacherChatView != null) {
            teacherChatView.showOnlineCount(onlineCount);
        }
    }


    /**
     * 强制退出
     */
    @Override
    public void onForceExit() {
        // The exit prompt is shown only while isStopped reports false.
        logWarningText(TAG, " forceExit isActivityPause --> " + isStopped());
        if (!isStopped()) {
            PopTipFragmentDialog dialog = new PopTipFragmentDialog();
            dialog.setConfirmListener(() -> onForceExitConfirmed());
            dialog.setCancelable(false);
            dialog.setHitText(getResources().getString(R.string.liveui_fc_force_exit_text));
            dialog.show(this, "forceexit");
        }
    }

    private void onForceExitConfirmed() {
        logWarningText(TAG, "forceExit ---> onUserClickTipButton");
        finish();
    }

    @Override
    public void finishPage() {
        finish();
    }

    public boolean isPrepareLayoutVisible() {
        // Returns false before the cover view is bound.
        return mCoursePrepareLayout != null && mCoursePrepareLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onPause() {
        super.onPause();
        logWarningText(TAG, "VideoPlayBackActivity is onPause");
        // Raises the flag that holds back network toasts in onNetStateChanged while paused.
        stopped = true;
        if (mPlayer != null) {
            mPlayer.pausePlay();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        logWarningText(TAG, "VideoPlayBackActivity is onResume");
        // Clears both flags, so the toasts and the data-usage dialog come back.
        stopped = false;
        activityStopped = false;
        if (mPlayer != null) {
            mPlayer.recoverPlay();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        logWarningText(TAG, "VideoPlayBackActivity is onStop");
        activityStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logWarningText(TAG, "VideoPlayBackActivity is onDestroy");
        // The presenter, the player and the help view are released in this order, each only if it
        // is set.
        if (presenter != null) {
            presenter.release();
        }

        if (mPlayer != null) {
            mPlayer.release();
        }

        if (mHelpView != null) {
            mHelpView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The chat view gets the first chance to handle back; the activity closes only when it
        // returns false.
        if (teacherChatView != null && teacherChatView.onBackForward()) {
            // 已经做过处理，这里就不需要了
        } else {
            super.onBackPressed();
        }
    }
}
