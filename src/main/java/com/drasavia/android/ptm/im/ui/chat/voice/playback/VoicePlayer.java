/*
 * Listens to ActivityPauseHelper's media player events for one voice message. Each event is
 * mirrored into the message's state, its adapter item is refreshed, and a progress timer is
 * started or stopped. The screen is kept on while audio plays. The MediaPlayer handed to
 * onPrepared is kept so that seekAndPlay can later seek and restart it.
 */
package com.drasavia.android.ptm.im.ui.chat.voice.playback;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.drasavia.android.components.ActivityPauseHelper;
import com.drasavia.android.components.ScreenHelper;
import com.drasavia.android.ptm.base.utils.Preferences;

import java.util.Timer;

public class VoicePlayer implements ActivityPauseHelper.MediaPlayerListener {
    private MediaPlayer player;
    private final VoiceMessage message;
    private final VoiceAdapter adapter;
    private final Context context;
    private ProgressTask progressTask;
    private Timer timer;

    public VoicePlayer(VoiceMessage message, VoiceAdapter adapter, Context context) {
        this.message = message;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Stored only here, so seekAndPlay does nothing until the player is prepared.
        this.player = mediaPlayer;
        message.setState(1);
        adapter.notifyItemChanged(adapter.indexOf(message));
        startProgress(mediaPlayer);
        setScreenOn(true);
    }

    @Override
    public void onError(MediaPlayer player, int what) {

        // An error zeroes progress and duration as well as the state, unlike onPause, which leaves
        // them as they are.
        message.setProgress(0);
        message.setDuration(0);
        message.setState(0);
        adapter.notifyItemChanged(adapter.indexOf(message));
        cancelProgress();
        setScreenOn(false);
    }

    @Override
    public void onPause(MediaPlayer player) {
        message.setState(2);
        adapter.notifyItemChanged(adapter.indexOf(message));
        cancelProgress();
        setScreenOn(false);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        message.setState(1);
        adapter.notifyItemChanged(adapter.indexOf(message));
        startProgress(mediaPlayer);
        setScreenOn(true);
    }

    @Override
    public boolean isEarpieceMode(MediaPlayer player) {
        Preferences pfs = Preferences.getInstance(context);
        // A missing preference counts as 2, so earpiece mode is on by default; any other stored
        // value turns it off.
        int audioMode = pfs.getInt("key_audio_play_mode", 2);
        return audioMode == 2;
    }

    public void setScreenOn(boolean screenOn) {
        ScreenHelper screenHelper = new ScreenHelper();
        // The context must be an Activity, or this cast throws ClassCastException.
        screenHelper.setKeepScreenOn((Activity)this.context, screenOn);
    }

    public void cancelProgress() {
        if ( progressTask != null ) {
            progressTask.cancel();
            progressTask = null;
        }
        if ( timer != null ) {
            timer.cancel();
            timer = null;
        }
    }

    public void startProgress(MediaPlayer player) {

        // Cancelling first keeps at most one timer per player, even when start events repeat or
        // seekAndPlay restarts progress.
        cancelProgress();

        progressTask = new ProgressTask(adapter, message, player, 150);
        timer = new Timer();
        // Starts at once and ticks every 150 ms, matching the interval the task rounds to.
        timer.schedule(progressTask, 0, 150);
    }

    public void seekAndPlay(int progress) {
        if ( player != null ) {
            try {
                float currentMilliSecond = 150;
                // Rounds the target up to a multiple of 150: 1000 becomes 1050, and 0 stays 0.
                float totalStep = (float) progress / currentMilliSecond;
                totalStep = (float) (Math.ceil(totalStep) * currentMilliSecond);

                player.seekTo((int) totalStep);

                // A seek to 0 clears the shown progress immediately rather than waiting for the
                // next tick.
                if ( totalStep == 0 ) {
                    message.setProgress(0);
                    adapter.notifyItemChanged(adapter.indexOf(message));
                }

                // When not playing, it sets state 1 and restarts the timer itself before starting
                // the player.
                if ( !player.isPlaying() ) {
                    message.setState(1);
                    startProgress(player);
                    player.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
