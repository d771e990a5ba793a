/*
 * Holds the room id, class mode, play mode and institution id of the room the chat page enters,
 * through setters only; the ints are stored without range checks.
 */
package com.cytato.chat.entity;

/**
 * The chat room the page enters.
 */
public class ChatRoomInfo {
    private String roomid;
    private int classmode;
    private int playmode;
    private int institutionid;

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setClassmode(int classmode) {
        this.classmode = classmode;
    }

    public void setPlaymode(int playmode) {
        this.playmode = playmode;
    }

    public void setInstitutionid(int institutionid) {
        this.institutionid = institutionid;
    }
}
