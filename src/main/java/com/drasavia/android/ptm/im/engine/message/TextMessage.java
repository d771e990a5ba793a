package com.drasavia.android.ptm.im.engine.message;

/**
 * Text (content type 1); the content is the text itself.
 */
public class TextMessage extends MessageContent {

    public TextMessage(String peerId, String uuid, String text) {
        super(peerId, uuid, 1, text);
    }
}
