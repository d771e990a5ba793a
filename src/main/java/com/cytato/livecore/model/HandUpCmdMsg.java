package com.cytato.livecore.model;

/**
 * Hands-up message of a student.
 */
public class HandUpCmdMsg {
    private String api;
    private String actorId;
    private int version;
    private Status states;

    public void setApi(String api) {
        this.api = api;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setStates(Status states) {
        this.states = states;
    }

    public static class Status {
        private String cmd;
        private int needAck;
        private int result;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setNeedAck(int needAck) {
            this.needAck = needAck;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
