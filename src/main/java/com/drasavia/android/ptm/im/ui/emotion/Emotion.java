package com.drasavia.android.ptm.im.ui.emotion;

/**
 * One emotion of the panel: the text it puts into a message.
 */
public class Emotion {
    private final String code;

    public Emotion(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
