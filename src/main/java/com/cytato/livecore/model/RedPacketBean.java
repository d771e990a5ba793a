/*
 * Assembled through setters. It holds cmd and a DataBean whose title, interaction name, diamond
 * count, student avatar and student name are set but never read back in this class.
 */
package com.cytato.livecore.model;

/**
 * Message handed to the red-packet page: a command (startInteraction/stopInteraction) and the data
 * it shows.
 */
public class RedPacketBean {
    private String cmd;
    private DataBean data;

    public String getCmd() { return cmd; }
    public void setCmd(String cmd) { this.cmd = cmd; }
    /**
     * Returns the same DataBean that setData stored, so setters called on it afterwards still
     * change this message.
     */
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String specialTitle;
        private String interactionName;
        private int diamondNum;
        private String studentAvatarUrl;
        private String studentName;

        public void setSpecialTitle(String specialTitle) { this.specialTitle = specialTitle; }
        public void setInteractionName(String interactionName) { this.interactionName = interactionName; }
        public void setDiamondNum(int diamondNum) { this.diamondNum = diamondNum; }
        public void setStudentAvatarUrl(String studentAvatarUrl) { this.studentAvatarUrl = studentAvatarUrl; }
        public void setStudentName(String studentName) { this.studentName = studentName; }
    }
}
