package com.cytato.rtc.event;

/**
 * Told once the engine asked for is created.
 */
public interface EngineInitCallback {
    void onEngineInit(RtcEngine2 engine);
}
