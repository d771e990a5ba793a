package com.cytato.livecore.model;

/**
 * Hands-up message in a small class.
 */
public class SmallClassHandUpCmd {
    private String api;
    private String actorId;
    private int version;
    private States states;

    public void setApi(String api) {
        this.api = api;
    }

    public String getActorId() {
        return actorId;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public States getStates() {
        return states;
    }

    public void setStates(States states) {
        this.states = states;
    }

    public static class States {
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
