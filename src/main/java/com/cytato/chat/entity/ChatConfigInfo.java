/*
 * Carries the chat page's settings (server address, channel type, log mode, language and group)
 * together with the user. Every field is reached through a setter only, and no member here reads a
 * value back.
 */
package com.cytato.chat.entity;

/**
 * The chat page's settings: chat server, channel type, log mode, language, the user and (group classes) the group.
 */
public class ChatConfigInfo {
    private String address;
    /**
     * channeltype, logmode and language are plain ints with no range check; whatever is set is
     * kept.
     */
    private int channeltype;
    private int logmode;
    private int language;
    /**
     * groupId stays 0 and groupName null unless set, as for a class without a group.
     */
    private int groupId;
    private String groupName;
    private UserInfo user;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChanneltype(int channeltype) {
        this.channeltype = channeltype;
    }

    public void setLogmode(int logmode) {
        this.logmode = logmode;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * The user fields use lower-case names (userid, username, role, code) unlike
     * ChatConfigData.User, so values are copied across one by one.
     */
    public static class UserInfo {
        private String userid;
        private String username;
        private String role;
        private String avatar;
        private String code;
        private String token;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
