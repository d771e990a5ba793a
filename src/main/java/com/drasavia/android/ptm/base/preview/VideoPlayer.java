/*
 * Gives listeners a small playback handle with position, duration and seeking in int milliseconds,
 * plus the callback interfaces through which a video view reports preparing, buffering, errors,
 * completion, pause, stop and resume.
 */
package com.drasavia.android.ptm.base.preview;

public interface VideoPlayer {

    int getCurrentPosition();

    void seekTo(int i);

    int getDuration();

    interface OnPreparedListener {
        void onPreparing(VideoPlayer videoPlayer);

        /**
         * progress is the position playback will start from and autoStart whether the player was
         * set to play when it became ready.
         */
        void onPrepared(VideoPlayer videoPlayer, int progress, boolean autoStart);

        void onStarted(VideoPlayer videoPlayer);
    }

    interface OnBufferingListener {
        void onEndBuffering(VideoPlayer videoPlayer);

        void onBeginBuffering(VideoPlayer videoPlayer);
    }

    interface OnInfoListener {

    }

    interface OnErrorListener {
        boolean onError(VideoPlayer videoPlayer, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(VideoPlayer videoPlayer);
    }

    interface OnPauseListener {
        void onPaused(VideoPlayer videoPlayer);
    }

    interface OnStopListener {
        void onStopped(VideoPlayer videoPlayer);
    }

    interface OnResumeListener {
        void onResumed(VideoPlayer videoPlayer);
    }

}
