// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): URLs to play a
// stream from.
package com.zego.zegoavkit2;

public class ZegoStreamExtraPlayInfo {
    public String[] rtmpUrls;
    public String[] flvUrls;
}
