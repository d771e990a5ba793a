package com.cytato.liveui.playback.view;

/**
 * A replay player: what it tells the replay screen through its PlayerListener.
 */
public interface PlaybackPlayerEvents {

    /**
     * Hears the replay's progress and the player's own controls.
     */
    interface PlayerListener {
        /** The recording is loaded and about to play. */
        void replayPrepareReady();

        /** The recording is not ready on the server yet. */
        void replayVedioReadyOnServer();

        void onPlayerBuffering();

        void replayStart();

        void onPrepareError();

        /** The replay was tapped: the title bar shows or hides. */
        void toggleShowTitle();

        void selectVideoLine(int position);
    }
}
