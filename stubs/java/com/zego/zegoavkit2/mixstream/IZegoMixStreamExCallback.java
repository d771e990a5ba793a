// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): mix task answers.
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
    void onMixStreamExConfigUpdate(int error, String mixStreamId, ZegoMixStreamResultEx result);
}
