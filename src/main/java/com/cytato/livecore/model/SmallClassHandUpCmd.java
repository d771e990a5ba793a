/*
 * Hand-up message shaped like HandUpCmdMsg, except that actorId, states and the nested result can
 * also be read back, so a receiver can check the actor and the result.
 */
package com.cytato.livecore.model;

/**
 * Hands-up message in a small class.
 */
public class SmallClassHandUpCmd {
    private String api;
    private String actorId;
    private String version;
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

    public void setVersion(String version) {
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
        private String needAck;
        /**
         * Result is an int, so reading it before setResult gives 0; cmd and needAck can only be
         * set.
         */
        private int result;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setNeedAck(String needAck) {
            this.needAck = needAck;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
