package com.cytato.document;

import android.media.MediaPlayer;
import android.view.View;

/**
 * An AI teacher's video courseware, played like a video one in its own area.
 */
public class AiVideoDocument extends VideoDocument {

    public AiVideoDocument(MediaPlayer player, View view) {
        super(player, view);
    }

    @Override
    public int getDocumentType() {
        return 9;
    }
}
