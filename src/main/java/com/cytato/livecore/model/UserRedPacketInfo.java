/*
 * Holds one red-packet result: a cmd, a target id, and args giving the interaction id, score,
 * student id, type, image, user name and user time. Every field has both a getter and a setter, so
 * an instance can be read from a message and then copied one field at a time into another shape.
 */
package com.cytato.livecore.model;

/**
 * A student's red packet result.
 */
public class UserRedPacketInfo {
    private String cmd;
    private String targetid;
    /**
     * Stays null until it is set or filled, so callers must check it before reading its fields.
     */
    private ArgsBean args;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    /**
     * Has the same seven fields, with the same names and types, as
     * InteractionBody.CommandBody.ArgsBody, so values can be carried across one setter at a time.
     * Adding a field to one class does not add it to the other.
     */
    public static class ArgsBean {
        private String interactionId;
        /**
         * An int score; it is 0 when no value is filled in.
         */
        private int score;
        private String studentId;
        private String type;
        private String userImg;
        private String userName;
        /**
         * A long, so values beyond the int limit of 2,147,483,647 fit without overflow.
         */
        private long userTime;

        public String getInteractionId() {
            return interactionId;
        }

        public void setInteractionId(String interactionId) {
            this.interactionId = interactionId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getUserTime() {
            return userTime;
        }

        public void setUserTime(long userTime) {
            this.userTime = userTime;
        }
    }
}
