package com.cytato.livecore.model.notify;

/**
 * Outcome of a room operation: code 0 success, 1 failure.
 */
public class CompleteResult {
    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }
}
