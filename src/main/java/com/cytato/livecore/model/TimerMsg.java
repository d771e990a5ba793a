/*
 * Read-only view of a timer command: cmd, cause and state as strings and a seconds count, none of
 * which can be set here.
 */
package com.cytato.livecore.model;

/**
 * Timer command.
 */
public class TimerMsg {
    private Command command;

    public Command getCommand() {
        return command;
    }

    public static class Command {
        private String cmd;
        private String cause;
        private String state;
        /**
         * An int that stays 0 when no value is filled in.
         */
        private int seconds;

        public String getCmd() {
            return cmd;
        }

        public String getCause() {
            return cause;
        }

        public String getState() {
            return state;
        }

        public int getSeconds() {
            return seconds;
        }
    }
}
