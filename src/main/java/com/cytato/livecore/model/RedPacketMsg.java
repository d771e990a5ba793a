/*
 * Builds a red-packet answer through setters only. The top level holds api, version and a
 * CommandBean. The CommandBean holds cmd, targetid and an ArgsBean with interaction id, score,
 * student id, type, user image, user name and user time.
 */
package com.cytato.livecore.model;

/**
 * A student's red packet answer.
 */
public class RedPacketMsg {
    private String api;
    private String version;
    private CommandBean command;

    public void setApi(String api) {
        this.api = api;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCommand(CommandBean command) {
        this.command = command;
    }

    public static class CommandBean {
        private String cmd;
        /**
         * Spelled targetid in lower case, so the setter is setTargetid.
         */
        private String targetid;
        private ArgsBean args;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setTargetid(String targetid) {
            this.targetid = targetid;
        }

        public void setArgs(ArgsBean args) {
            this.args = args;
        }

        /**
         * Shares some field names with RedPacketCmd.ArgsBean, but it is a separate class with its
         * own fields, so one cannot stand in for the other.
         */
        public static class ArgsBean {
            private String interactionId;
            private int score;
            private String studentId;
            private String type;
            private String userImg;
            private String userName;
            /**
             * Held as a long, so values above Integer.MAX_VALUE (2147483647) fit here, where the
             * int score field would overflow.
             */
            private long userTime;

            public void setInteractionId(String interactionId) {
                this.interactionId = interactionId;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUserImg(String userImg) {
                this.userImg = userImg;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setUserTime(long userTime) {
                this.userTime = userTime;
            }
        }
    }
}
