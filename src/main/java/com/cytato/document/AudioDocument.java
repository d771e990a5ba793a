package com.cytato.document;

import android.media.MediaPlayer;
import android.view.View;

/**
 * An audio courseware, played like a video one in the audio area.
 */
public class AudioDocument extends VideoDocument {

    public AudioDocument(MediaPlayer player, View view) {
        super(player, view);
    }

    @Override
    public int getDocumentType() {
        return 7;
    }
}
