/*
 * Nests a red-packet command three levels deep. CommandBean holds cmd, an int mode and ArgsBean.
 * ArgsBean holds the interaction id, type, toast and a list of student id and diamond pairs.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * Red packet command.
 */
public class RedPacketCmd {
    private CommandBean command;

    public CommandBean getCommand() {
        return command;
    }

    public static class CommandBean {
        private String cmd;
        /**
         * Int with a default of 0, so an unset mode cannot be told apart from an explicit 0.
         */
        private int mode;
        private ArgsBean args;

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public ArgsBean getArgs() {
            return args;
        }

        public void setArgs(ArgsBean args) {
            this.args = args;
        }

        public static class ArgsBean {
            private String interactionId;
            private String type;
            private String toast;
            private List<StudentDiamondListBean> studentDiamondList;

            public String getInteractionId() {
                return interactionId;
            }

            /**
             * interactionId is the only ArgsBean field with a setter; type, toast and the diamond
             * list can only be read.
             */
            public void setInteractionId(String interactionId) {
                this.interactionId = interactionId;
            }

            public String getType() {
                return type;
            }

            public String getToast() {
                return toast;
            }

            /**
             * Returns the stored list itself, which is null when unset. Each
             * StudentDiamondListBean pairs a student id string with an int diamond count.
             */
            public List<StudentDiamondListBean> getStudentDiamondList() {
                return studentDiamondList;
            }

            public static class StudentDiamondListBean {
                private String studentId;
                private int diamond;

                public String getStudentId() {
                    return studentId;
                }

                public int getDiamond() {
                    return diamond;
                }
            }
        }
    }
}
