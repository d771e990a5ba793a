/*
 * Read-only test command nested three levels deep. Command holds cmd, an int id, a url and Args,
 * and Args holds an int tid and a type string.
 */
package com.cytato.livecore.model;

/**
 * Online test command.
 */
public class OnlineTestMsg {
    private Command command;

    public Command getCommand() {
        return command;
    }

    public static class Command {
        private String cmd;
        private int id;
        private String url;
        private Args args;

        public String getCmd() {
            return cmd;
        }

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns null until args is filled, so a call to getTid on the result needs a null check
         * first.
         */
        public Args getArgs() {
            return args;
        }

        public static class Args {
            private int tid;
            private String type;

            public int getTid() {
                return tid;
            }

            public String getType() {
                return type;
            }
        }
    }
}
