package com.cytato.rtc;

/**
 * Settings of the RTC engines. MediaManager writes the room's capture settings (preview and
 * encoded resolution, fps, bitrate) and each backend's keys; the engines read their video
 * settings from the fields they use, which start at 640*480, 15 fps and 500 kbps.
 */
public class EngineConfig {
    private static EngineType engineType;

    /* room settings written by MediaManager */
    public static int[] previewResolution = {640, 480};
    public static int[] encodedResolution = {640, 480};
    public static int previewFps = 15;
    public static int captureFps = 15;
    public static int previewBitrate = 500;
    public static int captureBitrate = 500;

    /* engine video settings */
    public static int[] captureSize = {640, 480};
    public static int[] encodeSize = {640, 480};
    public static boolean useEncodeSize;
    public static int fps = 15;
    public static int bitrate = 500000;
    public static int customBitrate = 800000;
    public static int defaultBitrate = 500;
    public static int[] defaultDimensions = {640, 480};
    public static int[] captureResolution = {640, 480};
    public static int[] encodeResolution = {640, 480};
    public static boolean encodeAtCaptureResolution;
    public static int videoBitrate = 500000;
    public static int videoFps = 15;
    public static int customVideoBitrate = 800000;
    /** The capture size while the student's own video is shown full screen. */
    public static final int[] FULL_SCREEN_RESOLUTION = {1280, 720};

    public static EngineType getEngineType() {
        return engineType;
    }

    public static void setEngineType(EngineType type) {
        engineType = type;
    }

    /**
     * Width and height the Agora engine encodes at.
     */
    public static int[] getVideoDimensions() {
        return defaultDimensions;
    }

    public static boolean isFrontCamera() {
        return true;
    }

    /** Keys of the TM/RTC backend. */
    public static class RtcConfig {
        public static String appId = "";
        public static String userId = "";
        public static String classId = "";
    }

    /** Keys of the Agora backend. */
    public static class AgoraConfig {
        public static String appId = "";
    }

    /** Keys of the Zego backend: the app id (a number) and the base64 sign key. */
    public static class ZegoConfig {
        public static String appId = "0";
        public static String signKey = "";
        public static int businessType;
    }

    public static class AgoraSettings {
        public static String getAppId() {
            return AgoraConfig.appId;
        }
    }

    public static class LiveStreamSettings {
        public static String getAppId() {
            return RtcConfig.appId;
        }
    }

    public static class ZegoSettings {
        public static String getAppId() {
            return ZegoConfig.appId;
        }

        public static String getAppSign() {
            return ZegoConfig.signKey;
        }

        /**
         * The business type, which the Zego engine takes after the app id and sign key.
         */
        public static int getUserId() {
            return ZegoConfig.businessType;
        }
    }
}
