/*
 * Nests status_code and data down to a teacherLive record, which holds a stream id and a list of
 * records that each carry one RTMP string. Callers walk
 * getData().getTeacherLive().getLiveRecords(), and each step can return null.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * The teacher's live stream records of a class: one RTMP address per record, and the stream id.
 */
public class MsTeacherRtmpBean {
    private int status_code;
    private DataBean data;

    public int getStatus_code() { return status_code; }
    public DataBean getData() { return data; }

    @Override
    public String toString() {
        // Prints only status_code and leaves the nested data out.
        return "MsTeacherRtmpBean{status_code=" + status_code + "}";
    }

    public static class DataBean {
        private TeacherLiveBean teacherLive;

        public TeacherLiveBean getTeacherLive() { return teacherLive; }

        public static class TeacherLiveBean {
            private String streamId;
            private List<LiveRecordsBeanX> liveRecords;

            public String getStreamId() { return streamId; }
            public List<LiveRecordsBeanX> getLiveRecords() { return liveRecords; }

            public static class LiveRecordsBeanX {
                private String RTMP;

                public String getRTMP() { return RTMP; }
            }
        }
    }
}
