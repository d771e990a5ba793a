/*
 * Read-only wrapper of a command holding one status flag. With no setters, values come only from
 * deserialization.
 */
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
        private boolean status;

        public boolean isStatus() {
            return status;
        }
    }
}
