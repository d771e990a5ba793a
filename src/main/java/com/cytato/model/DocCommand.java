package com.cytato.model;

/**
 * Opens a document: its type (5 web, 7 and 8 synced players, ...) and address.
 */
public class DocCommand extends Command {
    private int docType;
    private String docUrl;

    public int getDocType() {
        return docType;
    }

    public String getDocUrl() {
        return docUrl;
    }
}
