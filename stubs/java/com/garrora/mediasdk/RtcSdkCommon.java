// Stand-in for the native media SDK's recording commands (com.garrora.mediasdk, a JNI library not
// available here): a recording command is answered OK when its stream is being pushed.
package com.garrora.mediasdk;

public class RtcSdkCommon {
    public static final int TALRecordingCmdStop = TALRtmpRecordCmd.TALRecordingCmdStop.getValue();

    public enum TALRtmpRecordCmd {
        TALRecordingCmdStart(0), TALRecordingCmdStop(1);

        private final int value;

        TALRtmpRecordCmd(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum TALRtmpRecordRsp {
        TALRecordingResOK, TALRecordingResFailed
    }

    public static class TALRtmpRecordingMsg {
        public int m_cmd;
        public boolean m_rtmpPublishAll;
        public String m_streamId;
        public String[] m_rtmpUrl;
    }

    public static class TALRtmpRecordingRspMsg {
        public TALRtmpRecordRsp m_rsp;
    }

    public interface OnRecordRspListener {
        void OnRecordRsp(TALRtmpRecordingRspMsg rsp);
    }

    public static void SendRtmpRecordingMsg(TALRtmpRecordingMsg msg, OnRecordRspListener listener) {
        TALRtmpRecordingRspMsg rsp = new TALRtmpRecordingRspMsg();
        rsp.m_rsp = TalMediaSdk.isPushed(msg.m_streamId)
                ? TALRtmpRecordRsp.TALRecordingResOK : TALRtmpRecordRsp.TALRecordingResFailed;
        TalMediaSdk.post(() -> listener.OnRecordRsp(rsp));
    }
}
