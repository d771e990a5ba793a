package com.cytato.livecore.model;

/**
 * Stream control command.
 */
public class StreamctrlBean {
    private Command command;

    public Command getCommand() {
        return command;
    }

    public static class Command {
        private String cmd;
        private String actorId;
        private String streamUrl;

        public String getCmd() {
            return cmd;
        }

        public String getActorId() {
            return actorId;
        }

        public String getStreamUrl() {
            return streamUrl;
        }
    }
}
