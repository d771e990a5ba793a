/*
 * Holds a responder message. Api and version can only be set. The Command keeps cmd and id
 * readable and settable, roomid, userid and username set-only, and winuserid and winusername
 * read-only.
 */
package com.cytato.livecore.model;

/**
 * Responder (first to answer) command.
 */
public class ResponderCmd {
    private String api;
    private String version;
    private Command command;

    public void setApi(String api) {
        this.api = api;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored Command, so setCmd or setId called on it change this message in place.
     */
    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public static class Command {
        private String cmd;
        private int id;
        private String roomid;
        private String userid;
        private String username;
        /**
         * winuserid and winusername have no setters, so they stay null unless set by reflection.
         */
        private String winuserid;
        private String winusername;

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getWinuserid() {
            return winuserid;
        }

        public String getWinusername() {
            return winusername;
        }
    }
}
