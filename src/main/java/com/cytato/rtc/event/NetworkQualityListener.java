package com.cytato.rtc.event;

/**
 * Volume levels (0-100) the engine reports for the local user and for each remote stream.
 */
public interface NetworkQualityListener {
    void onRemoteVolume(String streamId, int volume);

    void onLocalVolume(String account, int volume);
}
