package com.cytato.document;

import android.media.MediaPlayer;
import android.view.View;

import com.cytato.model.DocCommand;

import java.io.IOException;

/**
 * A video courseware: opening it shows its area and plays the document's URL from the start;
 * removing it stops the player and hides the area.
 */
public class VideoDocument extends BaseDocument {
    protected final MediaPlayer player;
    protected final View view;

    public VideoDocument(MediaPlayer player, View view) {
        this.player = player;
        this.view = view;
        player.setOnPreparedListener(MediaPlayer::start);
    }

    @Override
    public int getDocumentType() {
        return 8;
    }

    @Override
    public void openDoc(DocCommand command) {
        super.openDoc(command);
        view.setVisibility(View.VISIBLE);
        player.reset();
        try {
            player.setDataSource(command.getDocUrl());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeDoc(String docId) {
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        view.setVisibility(View.GONE);
    }
}
