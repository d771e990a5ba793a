package com.cytato.model;

/**
 * A message for the document page's own script.
 */
public class DocSendCommand extends Command {
    private com.google.gson.JsonElement content;

    public com.google.gson.JsonElement getContent() {
        return content;
    }
}
