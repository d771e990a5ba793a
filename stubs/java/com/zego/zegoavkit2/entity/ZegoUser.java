// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): a user logging in.
package com.zego.zegoavkit2.entity;

public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}
