/*
 * Read-only state with an int status_code and a MetaBean that holds an int code and a msg string.
 */
package com.cytato.livecore.model;

/**
 * Whether the class may be replayed (status_code 200 when known).
 */
public class ReplayVideoState {
    private int status_code;
    private MetaBean meta;

    public int getStatus_code() {
        return status_code;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class MetaBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    @Override
    public String toString() {
        // MetaBean declares no toString, so meta prints as its class name and hash, or as null
        // when unset.
        return "ReplayVideoState{" + "status_code=" + status_code + ", " + "meta=" + meta + "}";
    }
}
