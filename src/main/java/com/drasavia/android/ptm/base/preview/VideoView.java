/*
 * Declares the player view that VideoPreviewFragment drives. It registers listeners for prepare,
 * completion, error, info, buffering, pause, resume and stop events. It prepares a Uri with a
 * start position and an auto-play flag and offers playback controls. setTag and getTag carry the
 * fragment's paused marker.
 */
package com.drasavia.android.ptm.base.preview;

import android.net.Uri;
import android.view.ViewParent;

interface VideoView {
    void setAudioFocusRequest(int request);

    void setSizeCalculator(VideoSizeProvider calculator);

    void setTag(Object o);

    Object getTag();

    ViewParent getParent();

    void setOnPreparedListener(VideoPlayer.OnPreparedListener l);

    void setOnCompletionListener(VideoPlayer.OnCompletionListener l);

    void setOnErrorListener(VideoPlayer.OnErrorListener l);

    void setOnInfoListener(VideoPlayer.OnInfoListener l);

    void setOnBufferingListener(VideoPlayer.OnBufferingListener l);

    void setOnPauseListener(VideoPlayer.OnPauseListener l);

    void setOnResumeListener(VideoPlayer.OnResumeListener l);

    void setOnStopListener(VideoPlayer.OnStopListener l);

    void prepare(Uri uri, int seekTo, boolean playWhenReady);

    /**
     * VideoPreviewFragment calls this with null after stopPlayback when resetting.
     */
    void prepare(Uri uri);

    void setPlaybackSpeed(float speed);

    void resume();

    void pause();

    void stopPlayback();

    void setVideoViewVisible(int visible);

    boolean canPause();
}
