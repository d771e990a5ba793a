// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): answer to a mix task.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamResultEx {
    public int seq;
}
