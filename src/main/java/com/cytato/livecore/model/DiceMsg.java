/*
 * Holder filled from JSON, where one nested command object carries a command string and a number.
 */
package com.cytato.livecore.model;

/**
 * Dice roll command.
 */
public class DiceMsg {
    /**
     * This is null when the JSON has no command object.
     */
    private Command command;

    public Command getCommand() {
        return command;
    }

    public static class Command {
        private String cmd;
        private int number;

        public String getCmd() {
            return cmd;
        }

        public int getNumber() {
            return number;
        }
    }
}
