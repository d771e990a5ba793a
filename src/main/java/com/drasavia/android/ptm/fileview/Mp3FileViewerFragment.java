/*
 * Plays an MP3 chat file inside a viewer built on BaseFileViewerFragment. initViews wires the
 * play/pause button and starts the load with initAndLoad. displayFile takes the local path,
 * replaces any earlier MediaPlayer with a new one, prepares it and starts playback. The button
 * toggles that player and its icon follows the state the player reports. The end of playback
 * resets the icon, and a failed open or onDestroy releases the player.
 */
package com.drasavia.android.ptm.fileview;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.R;

import java.io.IOException;

/**
 * Plays an MP3 chat file: downloaded like every file, then played with a play/pause button.
 */
public class Mp3FileViewerFragment extends BaseFileViewerFragment {

    /**
     * Null until displayFile has a player ready and again after releasePlayer, which is why the
     * click handler checks for null.
     */
    private ImageView playButton;
    private MediaPlayer player;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mp3_file_viewer;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        playButton = (ImageView) view.findViewById(R.id.iv_playback_control);
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(getFileName());
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a file is displayed or after a failed open there is no player, so a tap
                // does nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Reads isPlaying after the toggle, so the icon shows the state the player
                // actually reached.
                showPlaying(player.isPlaying());
            }
        });
        initAndLoad(false);
    }

    @Override
    protected void displayFile(String resultFilePath) {
        // Releases any earlier player first, so a second displayFile call does not leave the old
        // player holding its resources.
        releasePlayer();
        player = new MediaPlayer();
        // Registered before start so the icon returns to the play image when the track ends.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlaying(false);
            }
        });
        try {
            player.setDataSource(resultFilePath);
            // prepare runs synchronously on the calling thread and must finish before start.
            player.prepare();
            player.start();
            showPlaying(true);
        } catch (IOException | RuntimeException e) {
            // A failure in setting the source, preparing or starting releases the player and
            // leaves it null, so the button stays inert, and then an error toast is shown.
            releasePlayer();
            showToast(getString(AppResourceIds.string.file_open_error));
        }
    }

    @Override
    protected void onLoadFailed() {
        // When the load fails, only the download progress view is hidden.
        hideDownloadProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here means no MediaPlayer outlives the fragment.
        releasePlayer();
    }

    private void showPlaying(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.icon_voice_playback_pause : R.drawable.icon_voice_playback_start);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
