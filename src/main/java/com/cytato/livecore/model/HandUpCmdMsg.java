/*
 * Builds a hand-up message through setters only. The outer object holds api, actorId, version and
 * a nested Status, and Status holds cmd, needAck and an int result. Nothing in this class reads
 * these values back.
 */
package com.cytato.livecore.model;

/**
 * Hands-up message of a student.
 */
public class HandUpCmdMsg {
    private String api;
    private String actorId;
    private String version;
    private Status states;

    public void setApi(String api) {
        this.api = api;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStates(Status states) {
        this.states = states;
    }

    /**
     * Status is a static nested class, so it can be created on its own and attached to a message
     * later with setStates.
     */
    public static class Status {
        private String cmd;
        private String needAck;
        private int result;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setNeedAck(String needAck) {
            this.needAck = needAck;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
