/*
 * Read-only answer to an interaction record: an int code and a message, filled only when the
 * response is read.
 */
package com.cytato.livecore.report.entity;

/**
 * Answer of the interaction record.
 */
public class InteractionResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
