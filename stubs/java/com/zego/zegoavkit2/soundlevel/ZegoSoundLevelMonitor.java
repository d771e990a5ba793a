// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here). With no media every
// level is 0: each cycle reports the published stream and the played streams of this process.
package com.zego.zegoavkit2.soundlevel;

import com.zego.zegoavkit2.ZegoAVKit;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor INSTANCE = new ZegoSoundLevelMonitor();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "zego-soundlevel");
        thread.setDaemon(true);
        return thread;
    });
    private IZegoSoundLevelCallback callback;
    private int cycle = 200;
    private ScheduledFuture<?> task;

    public static ZegoSoundLevelMonitor getInstance() {
        return INSTANCE;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        stop();
        task = timer.scheduleAtFixedRate(this::report, cycle, cycle, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    private void report() {
        IZegoSoundLevelCallback cb = callback;
        if (cb == null) {
            return;
        }
        for (String published : ZegoAVKit.localPublished()) {
            cb.onCaptureSoundLevelUpdate(new ZegoSoundLevelInfo(published, 0));
        }
        java.util.List<ZegoSoundLevelInfo> played = new java.util.ArrayList<>();
        for (String stream : ZegoAVKit.localPlaying()) {
            played.add(new ZegoSoundLevelInfo(stream, 0));
        }
        cb.onSoundLevelUpdate(played.toArray(new ZegoSoundLevelInfo[0]));
    }
}
