// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here). A mix task is
// answered with error 0 when each of its inputs is being published in this process, else 1.
package com.zego.zegoavkit2.mixstream;

import com.zego.zegoavkit2.ZegoAVKit;

import java.util.concurrent.atomic.AtomicInteger;

public class ZegoStreamMixer {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private IZegoMixStreamExCallback callback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the task's sequence number; the answer comes later with the same number.
     */
    public int mixStreamEx(ZegoMixStreamConfig config, String taskId) {
        int seq = SEQ.incrementAndGet();
        boolean ok = true;
        if (config.inputStreamList != null) {
            for (ZegoMixStreamInfo info : config.inputStreamList) {
                ok &= info.streamID != null && ZegoAVKit.isPublished(info.streamID);
            }
        }
        int error = ok ? 0 : 1;
        ZegoAVKit.post(() -> {
            IZegoMixStreamExCallback cb = callback;
            if (cb != null) {
                ZegoMixStreamResultEx result = new ZegoMixStreamResultEx();
                result.seq = seq;
                cb.onMixStreamExConfigUpdate(error, taskId, result);
            }
        });
        return seq;
    }
}
