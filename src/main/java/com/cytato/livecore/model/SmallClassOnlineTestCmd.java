/*
 * Read-only test command whose Command holds cmd, an int id, a url and args kept as a raw String,
 * which is the one field with a setter.
 */
package com.cytato.livecore.model;

/**
 * Online test command of a small class.
 */
public class SmallClassOnlineTestCmd {
    private Command command;

    public Command getCommand() {
        return command;
    }

    public static class Command {
        private String cmd;
        private int id;
        private String url;
        private String args;

        public String getCmd() {
            return cmd;
        }

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getArgs() {
            return args;
        }

        public void setArgs(String args) {
            this.args = args;
        }

        /**
         * No field in this file has type Args; the args string must be converted separately to
         * reach interactionId and mode.
         */
        public static class Args {
            private String interactionId;
            private int mode;

            public String getInteractionId() {
                return interactionId;
            }

            public int getMode() {
                return mode;
            }
        }
    }
}
