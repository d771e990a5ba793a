// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): engine start and stop.
package com.zego.zegoavkit2.callback;

public interface ZegoAVEngineCallback {
    void onAVEngineStart();

    void onAVEngineStop();
}
