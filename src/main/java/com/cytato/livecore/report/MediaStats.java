/*
 * Gathers per-user stream metrics from the RTC engine, keyed by user id, and on each start call
 * sends and removes every user's collected values. Keys that match the local user, "0" or "" are
 * reported as the upload stream under the tracked stream id, and all other keys as download
 * streams. When at least two pong times were set, start also reports their mean and largest gap.
 * The stop call drops pending metrics and times.
 */
package com.cytato.livecore.report;

import android.content.Context;

import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects the RTC engine's per-user stream statistics and reports them each period: the own
 * stream as "mediaupqos", every other user's as "mediadownqos", plus the channel delay of the
 * period's pong times.
 */
public class MediaStats {
    private static final MediaStats INSTANCE = new MediaStats();
    /**
     * Maps each user id to that user's latest metric strings. The inner maps are also concurrent,
     * because the engine can record while start drains.
     */
    private final Map<String, Map<String, String>> stats = new ConcurrentHashMap<>();
    private volatile String sdkVersion = "";
    private volatile String streamId = "";
    /**
     * Volatile and replaced as a whole. setUnixTimes stores a copy, so later edits to the caller's
     * list do not change a period already handed in.
     */
    private volatile List<Long> unixTimes = new ArrayList<>();
    /**
     * Stored by reference; only its size is read, when the channel delay is reported.
     */
    private volatile List<WcrUser> users = new ArrayList<>();

    public static MediaStats getInstance() {
        return INSTANCE;
    }

    public void trackStream(String streamId) {
        this.streamId = streamId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUsers(List<WcrUser> users) {
        this.users = users;
    }

    public void setUnixTimes(List<Long> unixTimes) {
        this.unixTimes = new ArrayList<>(unixTimes);
    }

    public void recordFps(String uid, int fps) {
        put(uid, "fps", String.valueOf(fps));
    }

    public void recordFrameRate(String uid, int fps) {
        // Alias of recordFps, so both names write the same "fps" slot and the later call wins.
        recordFps(uid, fps);
    }

    public void recordLossRate(String uid, double lossRate) {
        put(uid, "lostrate", String.valueOf(lossRate));
    }

    public void recordPacketLoss(String uid, double lossRate) {
        // Alias of recordLossRate, writing the same "lostrate" slot.
        recordLossRate(uid, lossRate);
    }

    public void recordDelay(String uid, double delay) {
        put(uid, "delay", String.valueOf(delay));
    }

    public void recordRtt(String uid, double delay) {
        // Alias of recordDelay; an RTT value overwrites any delay recorded earlier in the period.
        recordDelay(uid, delay);
    }

    public void recordBitrate(String uid, int bitrate) {
        put(uid, "bitrate", String.valueOf(bitrate));
    }

    public void recordKbps(String uid, int bitrate) {
        // Alias of recordBitrate, writing the same "bitrate" slot.
        recordBitrate(uid, bitrate);
    }

    public void recordWidth(String uid, int width) {
        // Width and height are stored but not sent by start, which reads only bitrate, fps, delay
        // and lostrate.
        put(uid, "width", String.valueOf(width));
    }

    public void recordHeight(String uid, int height) {
        put(uid, "height", String.valueOf(height));
    }

    /**
     * Reports what the period collected and starts a new period.
     */
    public void start(Context context, WcrClassJoinInfo joinInfo) {
        // joinInfo and its user must be non-null, or this line throws before anything is reported.
        String self = joinInfo.getUser().getUserId();
        for (Map.Entry<String, Map<String, String>> entry : stats.entrySet()) {
            // Each entry is removed while it is read, so a metric recorded after this point starts
            // the next period's map.
            Map<String, String> s = stats.remove(entry.getKey());
            // Another thread, such as a stop call, may have removed the key after iteration
            // reached it. The key is then skipped rather than reported empty.
            if (s == null) {
                continue;
            }
            // "" comes from a null uid in put, and "0" is treated the same way, so both count as
            // the local user's own stream.
            boolean own = entry.getKey().equals(self) || "0".equals(entry.getKey()) || entry.getKey().isEmpty();
            // A metric never recorded in the period is passed as null from s.get. The own stream
            // is labelled with the tracked stream id, and others with their user id.
            ReportManager.getInstance().reportStreamStats(context, entry.getKey(),
                    own ? "mediaupqos" : "mediadownqos", own ? streamId : entry.getKey(), "",
                    s.get("bitrate"), s.get("fps"), s.get("delay"), s.get("lostrate"), sdkVersion);
        }
        // The volatile field is read once, so the size check and the loop see the same list even
        // if setUnixTimes runs meanwhile.
        List<Long> times = unixTimes;
        // At least two times are needed for a single gap. With zero or one time, no delay is
        // reported for the period.
        if (times.size() > 1) {
            long max = 0;
            long sum = 0;
            for (int i = 1; i < times.size(); i++) {
                // Example: times 100, 130 and 190 give gaps 30 and 60, so sum is 90, max is 60 and
                // the reported mean is 90 / 2 = 45. Math.abs keeps an out-of-order pair positive.
                long gap = Math.abs(times.get(i) - times.get(i - 1));
                sum += gap;
                max = Math.max(max, gap);
            }
            ReportManager.getInstance().reportNetQualityOfClass(context,
                    String.format(Locale.ENGLISH, "%d", sum / (times.size() - 1)), String.valueOf(max),
                    sdkVersion, users.size(), 0d, 0d);
        }
    }

    public void stop() {
        stats.clear();
        // The list is replaced rather than cleared, so a list already handed to start is left as
        // it is.
        unixTimes = new ArrayList<>();
    }

    /**
     * An engine that does not know the local user's id yet reports the own stream without one.
     */
    private void put(String uid, String key, String value) {
        // compute runs atomically per key: the first metric for a user creates the inner map, and
        // later metrics add to that same map.
        stats.compute(uid == null ? "" : uid, (k, m) -> {
            Map<String, String> s = m == null ? new ConcurrentHashMap<>() : m;
            s.put(key, value);
            return s;
        });
    }
}
