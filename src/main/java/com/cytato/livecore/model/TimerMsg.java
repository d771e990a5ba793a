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
        private String args;

        public String getCmd() {
            return cmd;
        }

        public String getArgs() {
            return args;
        }
    }
}
