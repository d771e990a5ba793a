/*
 * Holds a mutable code and message pair filled by setters; toString renders both, and a missing
 * msg prints as "null".
 */
package com.cytato.msgchannel.model;

/**
 * Outcome of a channel operation: code 0 is success.
 */
public class MessageResult {
    /**
     * Defaults to 0, so a result whose code is never set reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "MessageResult{" + "code=" + code + ", " + "msg=" + msg + "}";
    }
}
