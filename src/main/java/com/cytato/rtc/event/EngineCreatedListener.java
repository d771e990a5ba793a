package com.cytato.rtc.event;

/**
 * Told of each engine RtcManager creates.
 */
public interface EngineCreatedListener {
    void onEngineCreated(RtcEngine2 engine);
}
