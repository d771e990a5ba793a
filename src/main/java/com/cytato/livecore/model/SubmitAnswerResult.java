/*
 * Builds an outgoing answer message. The api and version sit at the top, then a command with a cmd
 * and an id, whose args carry the question id and the chosen option. Every field is write-only, so
 * the object is filled through setters and nothing here reads it back.
 */
package com.cytato.livecore.model;

/**
 * A student's answer-card answer.
 */
public class SubmitAnswerResult {
    private String api;
    private String version;
    private Command command;

    public void setApi(String api) {
        this.api = api;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public static class Command {
        private String cmd;
        /**
         * The command's own int id, kept separate from the question's qid inside args.
         */
        private int id;
        private Question args;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setArgs(Question args) {
            this.args = args;
        }

        public static class Question {
            private int qid;
            /**
             * The option is a string, so it goes out exactly as the caller passes it to
             * setQoption.
             */
            private String qoption;

            public void setQid(int qid) {
                this.qid = qid;
            }

            public void setQoption(String qoption) {
                this.qoption = qoption;
            }
        }
    }
}
