/*
 * Read-only sign-in command whose nested Command holds a String id and an int duration; these are
 * null or 0 until filled.
 */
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
        private String id;
        private int duration;

        public String getId() {
            return id;
        }

        public int getDuration() {
            return duration;
        }
    }
}
