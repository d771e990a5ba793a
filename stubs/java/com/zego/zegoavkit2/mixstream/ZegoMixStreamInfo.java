// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): one input of a mix.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamInfo {
    public String streamID;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
