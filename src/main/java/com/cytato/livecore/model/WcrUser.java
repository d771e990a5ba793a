/*
 * Holds one live-room participant's state as plain mutable fields: identity, role, whether audio
 * and video are on, whether a stream is playing, online status, stream type, stream URLs and play
 * settings. Other code fills it through the setters and reads it through the getters. No method
 * here checks a value or ties one field to another, and toString prints every field for logging.
 */
package com.cytato.livecore.model;

public class WcrUser {
    /**
     * Role names are Strings, matching the String type of actorType, but nothing in this class
     * checks actorType against them.
     */
    public static final String ROLE_TEACHER = "teacher";
    public static final String ROLE_STUDENT = "student";
    public static final String ROLE_ASSISTANT = "assistant";

    /**
     * Play-mode codes are Strings, so they fit the String field streamPlayMode directly; playMode
     * is an int and cannot hold them without conversion.
     */
    public static final String FULL_SCREEN_PLAY = "1";
    public static final String NORMAL_PLAY = "2";
    public static final String ONLY_AUDIO_PLAY = "3";

    /**
     * Stream type codes line up as bit flags: ALL 3 is VIDEO 1 | AUDIO 2, and each SCREEN value
     * adds 4, so SCREEN_ALL 7 is 4 | 1 | 2. A new WcrUser starts with streamType 0, which is
     * STREAM_TYPE_INVALID.
     */
    public static final int STREAM_TYPE_INVALID   = 0;
    public static final int STREAM_TYPE_VIDEO     = 1;
    public static final int STREAM_TYPE_AUDIO     = 2;
    public static final int STREAM_TYPE_ALL       = 3;
    public static final int STREAM_TYPE_SCREEN     = 4;
    public static final int STREAM_TYPE_SCREEN_VIDEO     = 5;
    public static final int STREAM_TYPE_SCREEN_AUDIO   = 6;
    public static final int STREAM_TYPE_SCREEN_ALL     = 7;

    /**
     * A new WcrUser starts with status 0, which equals STATUS_OFFLINE, until setStatus changes it.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;

    /**
     * 用户ID
     */
    private String userId;

    private String userName;

    private String streamId;

    /**
     * 音频是否打开
     */
    private boolean audioOpen;

    /**
     * 视频是否打开
     */
    private boolean videoOpen;

    /**
     * 是否在播放流
     */
    private boolean playing;

    /**
     * 用户状态
     */
    private int status;

    /**
     * 流类型
     */
    private int streamType;

    /**
     * 角色
     */
    private String actorType;

    /**
     * 老师流地址
     */
    private String teacherStreamUrl;
    /**
     * Kept beside teacherStreamUrl as a separate field; neither setter touches the other, so both
     * URLs can be held at once.
     */
    private String screenStreamUrl;

    /**
     * 流播放模式
     */
    private String streamPlayMode;

    /**
     * An int mode, unlike the String streamPlayMode; the two are set independently and nothing
     * here keeps them in step.
     */
    private int playMode;

    /**
     * False by Java default until setJoined(true); audioOpen, videoOpen and playing also start
     * false.
     */
    private boolean joined;

    /**
     * Free-form text, stored and printed without any check.
     */
    private String streamService;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    public void setAudioOpen(boolean audioOpen) {
        this.audioOpen = audioOpen;
    }

    public boolean isVideoOpen() {
        return videoOpen;
    }

    public void setVideoOpen(boolean videoOpen) {
        this.videoOpen = videoOpen;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActorType() {
        return actorType;
    }

    public void setActorType(String actorType) {
        this.actorType = actorType;
    }

    public String getTeacherStreamUrl() {
        return teacherStreamUrl;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setTeacherStreamUrl(String teacherStreamUrl) {
        this.teacherStreamUrl = teacherStreamUrl;
    }

    public String getScreenStreamUrl() {
        return screenStreamUrl;
    }

    public void setScreenStreamUrl(String screenStreamUrl) {
        this.screenStreamUrl = screenStreamUrl;
    }

    public String getStreamPlayMode() {
        return streamPlayMode;
    }

    public void setStreamPlayMode(String streamPlayMode) {
        this.streamPlayMode = streamPlayMode;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getStreamService() {
        return streamService;
    }

    public void setStreamService(String streamService) {
        this.streamService = streamService;
    }

    /**
     * Builds a one-line dump of all fields in a fixed order; a null String prints as the word null
     * inside the quotes, e.g. userName='null'.
     */
    @Override
    public String toString() {
        return "WcrUser{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", streamId='" + streamId + '\'' +
                ", audioOpen=" + audioOpen +
                ", videoOpen=" + videoOpen +
                ", playing=" + playing +
                ", playMode=" + playMode +
                ", status=" + status +
                ", streamType=" + streamType +
                ", actorType='" + actorType + '\'' +
                ", teacherStreamUrl='" + teacherStreamUrl + '\'' +
                ", screenStreamUrl='" + screenStreamUrl + '\'' +
                ", streamPlayMode='" + streamPlayMode + '\'' +
                ", joined=" + joined +
                ", streamService='" + streamService + '\'' +
                '}';
    }
}
