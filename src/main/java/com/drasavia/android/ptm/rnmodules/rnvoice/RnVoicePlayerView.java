/*
 * A native voice-message player for React Native. It inflates a layout holding a toggle icon, a
 * duration label, a sound-wave seek bar and a download indicator, and drives a
 * VoicePlaybackController, passing itself in as the VoiceAdapter. Voice info arrives from the view
 * manager and is kept in a single VoicePlayerState, which bindVoiceInfo and refreshControls redraw
 * from. A tap advances the numeric state and hands the controller a new VoicePlayerAdapter over
 * that same state. It also emits an onClick event to JavaScript.
 */
package com.drasavia.android.ptm.rnmodules.rnvoice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.drasavia.android.components.ClickableSeekBarSupport;
import com.drasavia.android.components.SeekBarWithSoundWave;
import com.drasavia.android.ptm.base.TaskRunner;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.ui.base.DownloadingIndicator;
import com.drasavia.android.ptm.im.ui.chat.voice.playback.VoiceAdapter;
import com.drasavia.android.ptm.im.ui.chat.voice.playback.VoiceMessage;
import com.drasavia.android.ptm.im.ui.chat.voice.playback.VoicePlaybackController;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.zhixuezhen.app.teacher.R;

public class RnVoicePlayerView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VoiceAdapter {
    private ReactContext reactContext;
    private LinearLayout rootLayout;
    private LinearLayout voiceLayout;
    private ImageView toggleView;
    private TextView durationView;
    private SeekBarWithSoundWave seekBar;
    private ClickableSeekBarSupport seekBarParent;
    private DownloadingIndicator downloadingIndicator;
    private VoicePlaybackController player;
    /**
     * The one mutable state shared by this view, by every VoicePlayerAdapter it creates and by the
     * seek bar's tag. Adapters write progress, max and state into it, and the controls are
     * repainted from it.
     */
    private VoicePlayerState playerState = new VoicePlayerState();

    public RnVoicePlayerView(Context context, ReactContext reactContext) {
        super(context);
        this.reactContext = reactContext;
        // State 0 is the value that the first toggle tap moves to 1.
        playerState.setState(0);
        initViews();
    }

    /**
     * 语音消息控件基础宽度（默认宽度）
     */
    private static final int BASE_WIDTH_DP = DensityUtils.dp2px(94.0F);

    /**
     * 获取屏幕宽度一半
     */
    public int getScreenWidthHalf() {
        // Integer division, so a width of 1081 px gives 540. This value is passed as the third
        // argument of the bubble-width calculation.
        return getContext().getResources().getDisplayMetrics().widthPixels / 2;
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to it and returns this view itself,
        // so rootLayout is this LinearLayout.
        rootLayout = (LinearLayout) View.inflate(getContext(), R.layout.view_voice_player, this);
        voiceLayout = (LinearLayout) rootLayout.findViewById(R.id.voice_view);

        toggleView = (ImageView) rootLayout.findViewById(R.id.iv_toggle);
        toggleView.setOnClickListener(this);
        durationView = (TextView) rootLayout.findViewById(R.id.tv_voice_duration);
        seekBar = (SeekBarWithSoundWave) rootLayout.findViewById(R.id.voice_seek_bar);
        // This anonymous listener is the one the seek bar uses. Touching the bar stops playback,
        // and releasing it seeks the controller to the progress where the thumb was dropped.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                player.stopPlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
            }
        });

        seekBarParent = (ClickableSeekBarSupport) rootLayout.findViewById(R.id.voice_seek_bar_parent);
        seekBarParent.setOnClickListener(this);
        downloadingIndicator = (DownloadingIndicator) rootLayout.findViewById(R.id.downloading_indicator);//下载图标

        // The controller gets this view as its VoiceAdapter, so indexOf and notifyItemChanged
        // below are how it reaches this view.
        player = new VoicePlaybackController(getContext(), new TaskRunner(), this);
    }

    /**
     * Replaces the whole voice info and resets progress to 0 and max to the duration in seconds,
     * so seek bar units start as seconds. A later setDuration through an adapter can change max.
     */
    public void setVoiceInfoBean(VoiceInfoBean voiceInfoBean) {
        playerState.setVoiceInfo(voiceInfoBean);
        playerState.setReady(false);
        playerState.setProgress(0);
        playerState.setMax(voiceInfoBean.durationInSeconds);
        bindVoiceInfo();
    }

    /**
     * The three single-field setters edit the current bean in place and need setVoiceInfoBean to
     * have run first, because getVoiceInfo() is null until then. Unlike setVoiceInfoBean, they
     * leave progress and max as they are.
     */
    public void setVoiceInfoBeanUrl(String url) {
        playerState.getVoiceInfo().url = url;
        bindVoiceInfo();
    }

    public void setVoiceInfoBeanDuration(int durationInSeconds) {
        playerState.getVoiceInfo().durationInSeconds = durationInSeconds;
        bindVoiceInfo();
    }

    public void setVoiceInfoBeanSoundWave(String soundWave) {
        playerState.getVoiceInfo().soundWave = soundWave;
        bindVoiceInfo();
    }

    /**
     * Returns early until a bean is set. For a duration of 12 the label reads 12 followed by a
     * double quote mark, and the bubble width is computed from the duration, the base width and
     * half the screen width.
     */
    private void bindVoiceInfo() {
        VoiceInfoBean vi = playerState.getVoiceInfo();
        if (vi == null) {
            return;
        }
        durationView.setText(String.format("%d\"", vi.durationInSeconds));
        int width = MessageConverter.calculateBubbleWidth(vi.durationInSeconds, BASE_WIDTH_DP, getScreenWidthHalf());

        LayoutParams lp = (LayoutParams) voiceLayout.getLayoutParams();
        // A weight of 0 makes the explicit pixel width take effect instead of sharing leftover
        // space.
        lp.weight = 0;
        lp.width = width;
        lp.gravity = Gravity.LEFT;

        voiceLayout.setLayoutParams(lp);
        seekBar.setSoundWave(vi.getSoundWaveBytes());
        refreshControls();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_toggle) {
            int state = playerState.getState();
            switch (state) {
                case 0:
                    playerState.setState(1);
                    break;
                case 1:
                case 3:
                    playerState.setState(2);
                    break;
                case 2:
                    playerState.setState(3);
                    break;
                default:
                    break;
            }
            player.play(new VoicePlayerAdapter(playerState));
            //点击事件通知到 RN
            if (reactContext != null) {
                // Sent with this view's id and a null payload. The manager maps the name onClick
                // to the JavaScript prop onmyCallback.
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onClick", null);
            }
        } else if (id == R.id.voice_seek_bar_parent) {
            // Taps on the seek bar's container take the same toggle path, including the event sent
            // to JavaScript.
            toggleView.performClick();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming invisible or gone pauses playback, but only from state 1 or 3, as pausePlayback
        // decides.
        if (visibility == INVISIBLE || visibility == GONE) {
            pausePlayback();
        }
    }

    /**
     * Driven by the stopPlay prop. A false value does nothing, and this method never resumes
     * playback.
     */
    public void pauseIfRequested(boolean stopPlay) {
        if (stopPlay) {
            pausePlayback();
        }
    }


    @Override
    public int indexOf(VoiceMessage message) {
        return 0;
    }

    @Override
    public void notifyItemChanged(int index) {
        refreshControls();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        player.stopPlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        player.seekTo(seekBar.getProgress());
    }

    /**
     * Redraws every control from playerState. The toggle is selected only in state 1, the seek bar
     * is enabled only in states 1 and 2, and the download indicator is shown and set downloading
     * only in state 4. The state object is also stored as the seek bar's tag.
     */
    private void refreshControls() {
        toggleView.setSelected(playerState.getState() == 1);
        seekBar.setTag(playerState);
        seekBar.setProgress(playerState.getProgress());
        seekBar.setMax(playerState.getMax());
        seekBar.setEnabled(isPlayable(playerState));
        downloadingIndicator.setVisibility(playerState.getState() == 4 ? View.VISIBLE : View.GONE);
        downloadingIndicator.setDownloading(playerState.getState() == 4);

    }

    /**
     * Moves state 1 or 3 to 2 and hands the controller a new adapter. States 0, 2 and 4 are left
     * alone, so a second pause call has no further effect.
     */
    private void pausePlayback() {
        if (playerState.getState() == 1 || playerState.getState() == 3) {
            playerState.setState(2);
            player.play(new VoicePlayerAdapter(playerState));
        }
    }

    private boolean isPlayable(VoicePlayerState playerState) {
        final int state = playerState.getState();
        return state == 1 || state == 2;
    }


}
