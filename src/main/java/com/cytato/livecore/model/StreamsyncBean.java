package com.cytato.livecore.model;

/**
 * Stream sync command.
 */
public class StreamsyncBean {
    private Command command;

    public Command getCommand() {
        return command;
    }

    public static class Command {
        private String cmd;
        private String streams;

        public String getCmd() {
            return cmd;
        }

        public String getStreams() {
            return streams;
        }
    }
}
