/*
 * Pairs a result code with optional text: ofText wraps text under code 3, and ofEmpty gives code 2
 * with null text.
 */
package com.drasavia.android.ptm.audio.voice2text;

public class TranscribeOutcome {
    public final int code;
    public final String text;

    TranscribeOutcome(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public static TranscribeOutcome ofText(String text) {
        return new TranscribeOutcome(3, text);
    }

    public static TranscribeOutcome ofEmpty() {
        return new TranscribeOutcome(2, null);
    }
}
