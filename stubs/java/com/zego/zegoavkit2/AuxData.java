// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): extra audio data a
// publisher may mix in.
package com.zego.zegoavkit2;

public class AuxData {
    public byte[] dataBuf;
    public int channelCount;
    public int sampleRate;
}
