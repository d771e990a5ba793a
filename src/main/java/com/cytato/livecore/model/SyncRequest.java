/*
 * Request message for the room state: api and version, plus a command carrying the room id, user
 * id and user role. Every field is set through a setter and none is read back here.
 */
package com.cytato.livecore.model;

/**
 * Asks the teacher for the room state.
 */
public class SyncRequest {
    private String api;
    private String version;
    private CommandBean command;

    public void setApi(String api) {
        this.api = api;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCommand(CommandBean command) {
        this.command = command;
    }

    public static class CommandBean {
        private String cmd;
        /**
         * roomid, userid and userrole are all strings, so a numeric id or role must be turned into
         * text before its setter is called.
         */
        private String roomid;
        private String userid;
        private String userrole;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUserrole(String userrole) {
            this.userrole = userrole;
        }
    }
}
