/*
 * Request body for an interaction record. The top level holds the interaction id and type, the
 * user and a version string, and a nested command holds a cmd, a target id and args with the
 * per-student result. Every field is write-only, so instances are filled through setters before
 * they are sent.
 */
package com.cytato.livecore.report.body;

/**
 * A student's interaction result (e.g. a red packet) for the interaction record.
 */
public class InteractionBody {
    private String interactionId;
    /**
     * An int type code, sent as given.
     */
    private int interactionType;
    private String userId;
    /**
     * The user name appears both here and in ArgsBody, and each copy must be set separately.
     */
    private String userName;
    private String version;
    /**
     * Left null unless setCommand is called, in which case the body goes out without a command.
     */
    private CommandBody command;

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCommand(CommandBody command) {
        this.command = command;
    }

    /**
     * Nests cmd and targetId above the args, like the cmd, targetid and args of UserRedPacketInfo,
     * though this one is spelled targetId.
     */
    public static class CommandBody {
        private String cmd;
        private String targetId;
        private ArgsBody args;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setArgs(ArgsBody args) {
            this.args = args;
        }

        /**
         * Matches UserRedPacketInfo.ArgsBean field for field, so each value can be copied straight
         * across with the setter of the same name.
         */
        public static class ArgsBody {
            private String interactionId;
            private int score;
            private String studentId;
            private String type;
            private String userImg;
            private String userName;
            /**
             * A long, like the userTime it is copied from, so no narrowing happens on the way.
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
