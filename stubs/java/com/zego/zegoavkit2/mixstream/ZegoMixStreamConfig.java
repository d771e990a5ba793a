// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): a mix task; no
// inputs stops it.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public ZegoMixStreamInfo[] inputStreamList;
    public ZegoMixStreamOutput[] outputList;
    public int outputWidth;
    public int outputHeight;
    public int outputFps;
    public int outputBitrate;
    public int outputAudioBitrate;
    public int outputAudioConfig;
}
