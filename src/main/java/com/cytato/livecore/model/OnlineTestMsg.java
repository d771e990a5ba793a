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
    }
}
