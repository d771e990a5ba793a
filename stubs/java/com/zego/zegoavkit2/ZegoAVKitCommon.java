// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): shared types.
package com.zego.zegoavkit2;

public class ZegoAVKitCommon {

    public enum ZegoVideoViewMode {
        ScaleAspectFit, ScaleAspectFill, ScaleToFill
    }

    public enum ZegoRemoteViewIndex {
        First, Second, Third, Fourth, Fifth, Sixth, Seventh, Eighth, Ninth, Tenth, Eleventh, Twelveth,
        Thirteenth, Fourteenth, Fifteenth, Sixteenth, Seventeenth, Eighteenth, Nineteenth, Twentieth
    }

    /** Quality of the published stream; quality 0 is the best. */
    public static class StreamQuality {
        public int quality;
        public double videoFPS;
        public double videoBitrate;
        public double pktLostRate;
        public int rtt;
    }

    /** Quality of a played stream; quality 0 is the best. */
    public static class PlayStreamQuality {
        public int quality;
        public double vrndFps;
        public double vkbps;
        public double pktLostRate;
        public int rtt;
    }
}
