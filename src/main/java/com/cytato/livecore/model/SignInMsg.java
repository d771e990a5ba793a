package com.cytato.livecore.model;

/**
 * Sign-in command.
 */
public class SignInMsg {
    private Command command;

    public Command getCommand() {
        return command;
    }

    public static class Command {
        private String cmd;
        private int id;
        private String args;

        public String getCmd() {
            return cmd;
        }

        public int getId() {
            return id;
        }

        public String getArgs() {
            return args;
        }
    }
}
