package com.cytato.model;

/**
 * A courseware ("onlineDoc") command about one document.
 */
public class Command {
    private String cmd;
    private String docId;

    public String getCmd() {
        return cmd;
    }

    public String getDocId() {
        return docId;
    }
}
