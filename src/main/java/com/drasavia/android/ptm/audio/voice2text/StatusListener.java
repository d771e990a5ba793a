/*
 * Callback pair for receiving an integer status and text updates.
 */
package com.drasavia.android.ptm.audio.voice2text;

public interface StatusListener {
    void onStatus(int status);
    void onText(String text);
}
