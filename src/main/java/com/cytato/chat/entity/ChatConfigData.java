/*
 * Bundles the user, the class, the page URL, the chat server address and the chat API host behind
 * plain accessors, with two nested holders for user and class. Equality checks the three strings
 * plus the user's id and the class's id, not every field. apiHost can be set but has no getter
 * here.
 */
package com.cytato.chat.entity;

/**
 * What the chat page and uploads need: the user, the class, the page and chat server addresses and the chat API host.
 */
public class ChatConfigData {
    /**
     * May be null. equals treats two configs with null users as matching, and a null user against
     * a non-null one as different.
     */
    private User user;
    private ClassInfo classInfo;
    /**
     * pageUrl and serverAddress feed both equals and hashCode, so changing them after the config
     * is used as a set element or map key loses it there.
     */
    private String pageUrl;
    private String serverAddress;
    private String apiHost;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof rather than a class comparison, so a subclass instance can compare
        // equal; null fails the same test.
        if (!(o instanceof ChatConfigData)) {
            return false;
        }
        ChatConfigData c = (ChatConfigData) o;
        // Only ids are compared inside the nested objects, so a new token or user name leaves two
        // configs equal. For example, matching URLs and host, user id "7" on both sides with
        // different tokens, and class ids both "c1" give true.
        return java.util.Objects.equals(pageUrl, c.pageUrl) && java.util.Objects.equals(serverAddress, c.serverAddress)
                && java.util.Objects.equals(apiHost, c.apiHost) && (user == null ? c.user == null
                : c.user != null && java.util.Objects.equals(user.userId, c.user.userId))
                && (classInfo == null ? c.classInfo == null
                : c.classInfo != null && java.util.Objects.equals(classInfo.classId, c.classInfo.classId));
    }

    @Override
    public int hashCode() {
        // Hashes just the three strings, which equal configs always share, so hashing stays
        // consistent with equals even though equals also checks ids.
        return java.util.Objects.hash(pageUrl, serverAddress, apiHost);
    }

    /**
     * group_id and group_name keep their underscores in the accessor names too. group_id reads 0
     * until it is set.
     */
    public static class User {
        private String token;
        private String userAvatar;
        private String userCode;
        private String userId;
        private String userName;
        private String userRole;
        private int group_id;
        private String group_name;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserRole() {
            return userRole;
        }

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }
    }

    /**
     * classId is a string but institutionId is an int, and zhiboyun is a boolean, unlike the chat
     * model's ClassInfo.
     */
    public static class ClassInfo {
        private String classId;
        private int classStatus;
        private int classType;
        private int institutionId;
        private boolean zhiboyun;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public int getClassStatus() {
            return classStatus;
        }

        public void setClassStatus(int classStatus) {
            this.classStatus = classStatus;
        }

        public int getClassType() {
            return classType;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public int getInstitutionId() {
            return institutionId;
        }

        public void setInstitutionId(int institutionId) {
            this.institutionId = institutionId;
        }

        public boolean isZhiboyun() {
            return zhiboyun;
        }

        public void setZhiboyun(boolean zhiboyun) {
            this.zhiboyun = zhiboyun;
        }
    }
}
