package com.drasavia.android.ptm.base.preview;

import android.net.Uri;
import android.view.ViewParent;

/**
 * Player view contract used by the preview fragment; the view's tag is part of its playback state.
 */
interface VideoView {
    void setAudioFocusRequest(int request);

    void setSizeCalculator(SizeCalculator calculator);

    /**
     * VideoPreviewFragment stores a sentinel here to mark a paused video, so getTag must return
     * what was last set.
     */
    void setTag(Object o);

    Object getTag();

    ViewParent getParent();

    void setOnPreparedListener(VideoPlayer2.OnPreparedListener l);

    void setOnCompletionListener(VideoPlayer2.OnCompletionListener l);

    void setOnErrorListener(VideoPlayer2.OnErrorListener l);

    void setOnInfoListener(VideoPlayer2.OnInfoListener l);

    void setOnBufferingListener(VideoPlayer2.OnBufferingListener l);

    void setOnPauseListener(VideoPlayer2.OnPauseListener l);

    void setOnResumeListener(VideoPlayer2.OnResumeListener l);

    void setOnStopListener(VideoPlayer2.OnStopListener l);

    void prepare(Uri uri, int seekTo, boolean playWhenReady);

    /**
     * Called with null to drop the current source after a stop.
     */
    void prepare(Uri uri);

    void setPlaybackSpeed(float speed);

    void resume();

    void pause();

    void stopPlayback();

    void setVideoViewVisible(int visible);

    boolean canPause();
}
