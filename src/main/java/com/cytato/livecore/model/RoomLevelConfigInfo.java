/*
 * Holds room-level settings as flat fields read through getters only. These cover two sets of
 * stream service, SDK app id and sign key, lianMai hand-up and prompt times, capture and encode
 * strings, scribble, whiteboard and replay hosts, large_ integer limits and a list of pull lines.
 * With no setters or constructor, values stay at Java defaults (null, 0, 0.0, false) unless set by
 * reflection. toString prints every field.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * Room-level settings: which stream service and SDK keys the room uses, capture and encode settings ("w*h" resolutions), scribble and chat hosts, replay hosts.
 */
public class RoomLevelConfigInfo {
    private String streamService;
    private String streamSdkAppId;
    private String streamSdkSignKey;
    /**
     * Int fields such as this one default to 0, so a missing value reads the same as an explicit
     * 0.
     */
    private int streamSdkBusinessType;
    /**
     * The lianMai fields form a second set of stream service, app id and sign key, kept apart from
     * the first three fields.
     */
    private String lianMaiStreamService;
    private String lianMaiStreamSdkAppId;
    private String lianMaiStreamSdkSignKey;
    /**
     * The hand-up keep time and the prompt time are plain ints; this class does not fix their
     * unit.
     */
    private int lianMaiHandupKeepTime;
    private int lianMaiPromptTime;
    private String innerInstId;
    private boolean lightLevel;
    private int videomirrormode;
    private String imPageUrl;
    private String recordUrl;
    /**
     * Resolutions, frame rates and bitrates are strings here, so callers must parse them; a null
     * or non-numeric value fails at that parse, not when it is read.
     */
    private String previewResolution;
    private String encodedResolution;
    private String previewCaptureFps;
    private String captureFps;
    private String previewCaptureBitrate;
    private String captureBitrate;
    private String gatherEncodedResolution;
    private String gatherCaptureFps;
    /**
     * Unlike the other bitrates, this one is a double and defaults to 0.0 rather than null.
     */
    private double gatherCaptureBitrate;
    private String scribbleServerUrl;
    private String newScribbleServerUrl;
    /**
     * Boolean flag stored beside the two scribble url fields; it is false when unset.
     */
    private boolean newScribbleServer;
    /**
     * The port is a String, not an int, so it must be converted before any numeric use.
     */
    private String scribbleport;
    private String whiteboardBackground;
    private String replayServerUrl;
    /**
     * Kept as a single string; any splitting into several urls is left to the caller.
     */
    private String replayBackupUrls;
    private String smallClassMode;
    /**
     * The four large_ ints are read through getters with underscored names and default to 0 when
     * unset.
     */
    private int large_stop_connect_student;
    private int large_command_max_student;
    private int large_stop_talk_student;
    private int large_online_nums;
    /**
     * List of pull lines, each with a name, a url, an int lineid and an int supplier; it is null
     * until set.
     */
    private List<NewPullListBean> new_pull_list;

    public String getStreamService() {
        return streamService;
    }

    public String getStreamSdkAppId() {
        return streamSdkAppId;
    }

    public String getStreamSdkSignKey() {
        return streamSdkSignKey;
    }

    public int getStreamSdkBusinessType() {
        return streamSdkBusinessType;
    }

    public String getLianMaiStreamService() {
        return lianMaiStreamService;
    }

    public String getLianMaiStreamSdkAppId() {
        return lianMaiStreamSdkAppId;
    }

    public String getLianMaiStreamSdkSignKey() {
        return lianMaiStreamSdkSignKey;
    }

    public int getLianMaiHandupKeepTime() {
        return lianMaiHandupKeepTime;
    }

    public int getLianMaiPromptTime() {
        return lianMaiPromptTime;
    }

    public String getInnerInstId() {
        return innerInstId;
    }

    /**
     * This boolean getter uses the is prefix and returns false when the value was never set.
     */
    public boolean isLightLevel() {
        return lightLevel;
    }

    public int getVideomirrormode() {
        return videomirrormode;
    }

    public String getImPageUrl() {
        return imPageUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getPreviewResolution() {
        return previewResolution;
    }

    public String getEncodedResolution() {
        return encodedResolution;
    }

    public String getPreviewCaptureFps() {
        return previewCaptureFps;
    }

    public String getCaptureFps() {
        return captureFps;
    }

    public String getPreviewCaptureBitrate() {
        return previewCaptureBitrate;
    }

    public String getCaptureBitrate() {
        return captureBitrate;
    }

    public String getGatherEncodedResolution() {
        return gatherEncodedResolution;
    }

    public String getGatherCaptureFps() {
        return gatherCaptureFps;
    }

    public double getGatherCaptureBitrate() {
        return gatherCaptureBitrate;
    }

    public String getScribbleServerUrl() {
        return scribbleServerUrl;
    }

    public String getNewScribbleServerUrl() {
        return newScribbleServerUrl;
    }

    public boolean isNewScribbleServer() {
        return newScribbleServer;
    }

    public String getScribbleport() {
        return scribbleport;
    }

    public String getWhiteboardBackground() {
        return whiteboardBackground;
    }

    public String getReplayServerUrl() {
        return replayServerUrl;
    }

    public String getReplayBackupUrls() {
        return replayBackupUrls;
    }

    public String getSmallClassMode() {
        return smallClassMode;
    }

    public int getLarge_stop_connect_student() {
        return large_stop_connect_student;
    }

    public int getLarge_command_max_student() {
        return large_command_max_student;
    }

    public int getLarge_stop_talk_student() {
        return large_stop_talk_student;
    }

    public int getLarge_online_nums() {
        return large_online_nums;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * object.
     */
    public List<NewPullListBean> getNew_pull_list() {
        return new_pull_list;
    }

    /**
     * Static nested class with getters only. It declares no toString, so its entries print as
     * class name and hash inside the outer toString.
     */
    public static class NewPullListBean {
        private String name;
        private String url;
        private int lineid;
        private int supplier;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getLineid() {
            return lineid;
        }

        public int getSupplier() {
            return supplier;
        }
    }

    @Override
    public String toString() {
        // Joins all fields in declaration order as name=value pairs. Null strings print as null,
        // and the list prints through List.toString.
        return "RoomLevelConfigInfo{" + "streamService=" + streamService + ", " + "streamSdkAppId=" + streamSdkAppId + ", " + "streamSdkSignKey=" + streamSdkSignKey + ", " + "streamSdkBusinessType=" + streamSdkBusinessType + ", " + "lianMaiStreamService=" + lianMaiStreamService + ", " + "lianMaiStreamSdkAppId=" + lianMaiStreamSdkAppId + ", " + "lianMaiStreamSdkSignKey=" + lianMaiStreamSdkSignKey + ", " + "lianMaiHandupKeepTime=" + lianMaiHandupKeepTime + ", " + "lianMaiPromptTime=" + lianMaiPromptTime + ", " + "innerInstId=" + innerInstId + ", " + "lightLevel=" + lightLevel + ", " + "videomirrormode=" + videomirrormode + ", " + "imPageUrl=" + imPageUrl + ", " + "recordUrl=" + recordUrl + ", " + "previewResolution=" + previewResolution + ", " + "encodedResolution=" + encodedResolution + ", " + "previewCaptureFps=" + previewCaptureFps + ", " + "captureFps=" + captureFps + ", " + "previewCaptureBitrate=" + previewCaptureBitrate + ", " + "captureBitrate=" + captureBitrate + ", " + "gatherEncodedResolution=" + gatherEncodedResolution + ", " + "gatherCaptureFps=" + gatherCaptureFps + ", " + "gatherCaptureBitrate=" + gatherCaptureBitrate + ", " + "scribbleServerUrl=" + scribbleServerUrl + ", " + "newScribbleServerUrl=" + newScribbleServerUrl + ", " + "newScribbleServer=" + newScribbleServer + ", " + "scribbleport=" + scribbleport + ", " + "whiteboardBackground=" + whiteboardBackground + ", " + "replayServerUrl=" + replayServerUrl + ", " + "replayBackupUrls=" + replayBackupUrls + ", " + "smallClassMode=" + smallClassMode + ", " + "large_stop_connect_student=" + large_stop_connect_student + ", " + "large_command_max_student=" + large_command_max_student + ", " + "large_stop_talk_student=" + large_stop_talk_student + ", " + "large_online_nums=" + large_online_nums + ", " + "new_pull_list=" + new_pull_list + "}";
    }
}
