/*
 * Hosts the replay video surfaces, control bar, speed button, line-switch popup, watermark and a
 * slot for the teacher and chat view. initPlayer picks one of two TextureViews, builds a
 * ReplayPlayerHelper wired to the control widgets and the listener, and starts playback. Later
 * pause, resume, speed, line and network calls go through that helper and do nothing before
 * initPlayer. The line list from showVideoPlayLines feeds both the popup and line-change
 * reporting.
 */
package com.cytato.liveui.playback.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.liveui.LiveUiResources;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.report.ReportManager;
import com.cytato.liveui.playback.PlaybackPresenter;

import java.util.List;

public class VideoPlayBackPlayer extends FrameLayout implements PlaybackPlayerEvents {
    private static final String TAG = "VideoPlayBackPlayer";

    /**
     * The helper receives the listener when initPlayer builds it, so a listener set afterwards
     * reaches only this view's own callbacks, not the helper.
     */
    public void setmListener(PlayerListener mListener) {
        this.mListener = mListener;
    }

    private PlayerListener mListener;

    @BindView(LiveUiResources.IdRes.iv_water_mark)
    ImageView mIvWaterMark;
    @BindView(LiveUiResources.IdRes.fc_replay_start_iv_new)
    ImageView mIvReplayStart;
    @BindView(LiveUiResources.IdRes.fc_replay_time_tv_new)
    TextView mTvReplayTime;
    @BindView(LiveUiResources.IdRes.fc_replay_timetotal_tv_new)
    TextView mTvReplayTimeTotal;
    @BindView(LiveUiResources.IdRes.replay_vedio_view_old)
    TextureView mReplayVideoViewOld;
    @BindView(LiveUiResources.IdRes.replay_vedio_view_new)
    TextureView mReplayVideoViewNew;
    @BindView(LiveUiResources.IdRes.replay_process_seekbar_new)
    SeekBar mReplayProcessSeekBar;
    @BindView(LiveUiResources.IdRes.replay_controlbar_layout_new)
    LinearLayout mReplayBarLayout;
    @BindView(LiveUiResources.IdRes.fc_replay_hint_tv)
    TextView mReplayHintIv;
    @BindView(LiveUiResources.IdRes.play_back_play_seed)
    TextView mTvPlaySeed;
    @BindView(LiveUiResources.IdRes.ll_teacher_and_chat)
    LinearLayout mTeacherAndChatContainer;

    @BindView(LiveUiResources.IdRes.play_back_line_new)
    TextView mTextViewSelectLines;

    /**
     * Length of the speed cycle: 1.0, 1.25, 1.5, 2.0.
     */
    private final int playSeedMaxClickNum = 4;
    /**
     * Index of the line last reported as current; it starts at 0 and moves only when a change is
     * reported.
     */
    private int currentLinePos = 0;
    private float playSeed = 1.0f;
    /**
     * Tap count within the speed cycle, reset to 0 on every fourth tap.
     */
    private int numBtnPlaySeed = 0;

    private FrameLayout mBgLayout;

    private LinesSwitchPopup mLinesSwitchPopu;
    private ReplayPlayerHelper mHelper;
    private List<String> mReplayLines;

    public void addTeacherAndChatView(TeacherChatView playerChatView) {
        // Only objects that are also Views can be added; adding one makes the container visible.
        if (playerChatView instanceof View) {
            if (mTeacherAndChatContainer != null) {
                mTeacherAndChatContainer.setVisibility(VISIBLE);
                mTeacherAndChatContainer.addView((View) playerChatView);
            }
        }
    }

    public void showReplayBarLayout(boolean show) {
        if (show) {
            mReplayBarLayout.setVisibility(VISIBLE);
        } else {
            mReplayBarLayout.setVisibility(GONE);
            // Hiding the control bar also dismisses an open line popup.
            goneLinesPopup();
        }
    }

    public VideoPlayBackPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayBackPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayBackPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * @Reason: 初始化界面
     */
    private void initViews(Context context) {
        inflate(context, LiveUiResources.Layout2.liveui_layout_view_playback_player, this);
        ButterKnife.bind(this);
        // Created before setViews, which registers the selection listener on it.
        mLinesSwitchPopu = new LinesSwitchPopup(getContext());
        setViews();
    }

    private void setViews() {
        // A selection notifies the listener only while the line label is bound, reports the
        // change, then switches the helper's line. The current speed is reapplied so it carries
        // over to the new line.
        mLinesSwitchPopu.setOnLineSelectedListener((line, position) -> {
            if (mTextViewSelectLines != null && mListener != null) {
                mListener.selectVideoLine(position);
            }
            reportReplayChangeLine(position);
            if (null != mHelper) {
                logTag("switchLine -- " + line);
                mHelper.switchLine(line);
                mHelper.setSpeed(playSeed);
            }
        });

        // A tap on either surface toggles the title bar.
        mReplayVideoViewNew.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.toggleShowTitle();
            }
        });

        mReplayVideoViewOld.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.toggleShowTitle();
            }
        });
        mTextViewSelectLines.setOnClickListener(view -> showLinesPopup(view));
    }

    @OnClick(LiveUiResources.IdRes.play_back_play_seed)
    public void setPlaySeed() {
        if (mHelper != null) {
            numBtnPlaySeed++;
            if (numBtnPlaySeed % playSeedMaxClickNum == 0) {
                numBtnPlaySeed = 0;
            }
            if (numBtnPlaySeed == 1) {
                playSeed = 1.25f;
                mTvPlaySeed.setText("1.25X");
            } else if (numBtnPlaySeed == 2) {
                playSeed = 1.5f;
                mTvPlaySeed.setText("1.5X");
            } else if (numBtnPlaySeed == 3) {
                playSeed = 2f;
                mTvPlaySeed.setText("2.0X");
            } else {
                playSeed = 1.0f;
                mTvPlaySeed.setText("1.0X");
            }
            mHelper.setSpeed(playSeed);
            ToastUtils.showToast(getContext(), String.format("当前已切换为%s倍速度播放", playSeed));
        }

    }

    private void reportReplayChangeLine(int curPosition) {
        // Reports only when both indices are inside the list. For example, with 2 lines a move
        // from 0 to 1 reports lines[0] and lines[1] and sets currentLinePos to 1.
        if (mReplayLines != null && curPosition < mReplayLines.size() && currentLinePos < mReplayLines.size()) {
            ReportManager.getInstance().reportReplayChangeLine(getContext(), currentLinePos, curPosition, mReplayLines.get(currentLinePos), mReplayLines.get(curPosition));
            currentLinePos = curPosition;
        }
    }

    public void setPlayerVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void showVideoPlayLines(List<String> lines) {
        if (null != lines && lines.size() != 0) {
            logTag("get cloud config replayLinesList size is " + lines.size());
            // Switching is enabled only for more than one line, and nothing here turns it off
            // again.
            if (lines.size() > 1) {
                mLinesSwitchPopu.setSwitchable(true);
            }
            mLinesSwitchPopu.setLines(lines); // 初始化数据
            mReplayLines = lines;
        } else {
            logTag("get cloud config replayLinesList size 0");
        }
    }

    /**
     * No effect before initPlayer has created a helper.
     */
    public void netStateChanged(boolean switch_mode) {
        if (mHelper != null) {
            mHelper.netStateChanged(switch_mode);
        }
    }

    public void initPlayer(boolean isUseNewPlayer, String replayUrl, FrameLayout bgLayout) {
        mBgLayout = bgLayout;
        View videoView = null;
        // Only the chosen surface is visible, and it becomes the helper's video view.
        if (isUseNewPlayer) {
            mReplayVideoViewNew.setVisibility(VISIBLE);
            mReplayVideoViewOld.setVisibility(GONE);
            videoView = mReplayVideoViewNew;
        } else {
            mReplayVideoViewNew.setVisibility(GONE);
            mReplayVideoViewOld.setVisibility(VISIBLE);
            videoView = mReplayVideoViewOld;
        }
        // Built on the application context with a null presenter; the listener and background
        // layout are captured at this point.
        mHelper = new ReplayPlayerHelper.ReplayPlayerBuilder(getContext().getApplicationContext())
                .setVideoView((TextureView) videoView)
                .setBarLayout(mReplayBarLayout)
                .setStartButton(mIvReplayStart)
                .setTimeView(mTvReplayTime)
                .setSeekBar(mReplayProcessSeekBar)
                .setTotalTimeView(mTvReplayTimeTotal)
                .setUseNewPlayer(isUseNewPlayer)
                .setPresenter((PlaybackPresenter) null)
                .setListener(mListener)
                .setBgLayout(mBgLayout).build();
        mHelper.play(replayUrl);
    }

    public void setWaterMark(Uri watermuri) {
        // A null uri leaves the watermark view as it was.
        if (watermuri != null) {
            mIvWaterMark.setVisibility(VISIBLE);
            Glide.with(getContext()).load(watermuri).into(mIvWaterMark);
        }
    }

    public void recoverPlay() {
        if (mHelper != null) {
            mHelper.resume();
        }
    }

    public void pausePlay() {
        if (mHelper != null) {
            mHelper.pause();
        }
    }

    public void release() {
        if (mHelper != null) {
            mHelper.release();
        }
    }

    public void goneLinesPopup() {
        // Dismisses only a popup that is currently showing.
        if (mLinesSwitchPopu != null && mLinesSwitchPopu.isShowing()) {
            mLinesSwitchPopu.dismiss();
        }
    }

    public void showLinesPopup(View anchorView) {
        if (mLinesSwitchPopu != null) {
            mLinesSwitchPopu.show(anchorView);
        }
    }

    public void startPlayFromOut() {
        if (mHelper != null) {
            mHelper.start();
        }
    }

    public boolean isShowReplayBarLayout() {
        // A missing bar counts as hidden.
        return mReplayBarLayout != null && mReplayBarLayout.getVisibility() == View.VISIBLE;
    }

    public void setShowTvLine(boolean show) {
        if (mTextViewSelectLines != null) {
            mTextViewSelectLines.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setTvLineContent(String content) {
        if (mTextViewSelectLines != null) {
            mTextViewSelectLines.setText(content);
        }
    }

    private void logTag(String log) {
        LiveRoomManager.getLogger().infoWithTag(TAG, log);
    }

}
