/*
 * Builds a request envelope whose outer object always carries api "onlineDoc" and wraps a nested
 * Command that always carries cmd "syncDoc", plus request, document and sender ids the caller sets
 * before sending.
 */
package com.cytato.model;

/**
 * Asks the teacher for a document's state.
 */
public class DocSyncCommand {
    private String api;
    private Command command;

    public void setCommand(Command command) {
        this.command = command;
    }

    public DocSyncCommand() {
        api = "onlineDoc";
    }

    /**
     * Inside this class the simple name Command means this nested type, not
     * com.cytato.model.Command, because the nested type hides it.
     */
    public static class Command {
        private String cmd;
        private String requestID;
        private String docID;
        private String from;

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public void setDocID(String docID) {
            this.docID = docID;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public Command() {
            cmd = "syncDoc";
        }
    }
}
