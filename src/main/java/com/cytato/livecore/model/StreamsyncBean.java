/*
 * Same shape as the stream-control bean: a command with one status flag that can be read but not
 * set.
 */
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
        private boolean status;

        public boolean isStatus() {
            return status;
        }
    }
}
