// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): where a mix goes.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamOutput {
    public boolean isUrl;
    public String target;
}
