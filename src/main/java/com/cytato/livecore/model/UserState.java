/*
 * Reads one member's state: the actor id and a States block with a cmd and four int flags or
 * counts. The api and version fields have no accessors here.
 */
package com.cytato.livecore.model;

/**
 * A member's state (authorize, stars, hands up); api and version come back in an acknowledgement.
 */
public class UserState {
    private String api;
    private String version;
    private String actorId;
    private States states;

    public String getActorId() {
        return actorId;
    }

    public States getStates() {
        return states;
    }

    public static class States {
        private String cmd;
        /**
         * authorize, result, starNum and handup have getters only, so they keep 0 unless they are
         * filled when the object is read.
         */
        private int authorize;
        private int result;
        private int starNum;
        private int handup;

        public String getCmd() {
            return cmd;
        }

        /**
         * The only setter in States, so cmd is the one value that can be changed on an object
         * after it is read.
         */
        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public int getAuthorize() {
            return authorize;
        }

        public int getResult() {
            return result;
        }

        public int getStarNum() {
            return starNum;
        }

        public int getHandup() {
            return handup;
        }
    }
}
