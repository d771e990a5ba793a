/*
 * Holds the joining user's identity and contact fields plus a nested ClassInfo for the class, all
 * as plain getter and setter properties. Only two values are derived: isZhiboyun maps a stored int
 * to a boolean, and getClassUUID builds the room id from classID and institutionID. classID is
 * read back only through getClassUUID.
 */
package com.cytato.msgchannel.model;

/**
 * The user joining the channel, with the class joined.
 */
public class UserInfo {
    /**
     * userToken and the other String fields default to null, and no setter checks or trims its
     * argument.
     */
    private String userToken;
    /**
     * userRole is free text here; nothing in this class checks it against a fixed set of roles.
     */
    private String userRole;
    private String userId;
    private String userCode;
    private String userName;
    private String avatar;
    private String phoneNumber;
    private String userEmail;
    private boolean is51plan;
    private int group_id;
    private String group_name;
    /**
     * living and is51plan default to false until they are set.
     */
    private boolean living;
    /**
     * classInfo stays null until setClassInfo is called, so callers must check it before calling
     * getClassUUID on it.
     */
    private ClassInfo classInfo;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public boolean isIs51plan() {
        return is51plan;
    }

    public void setIs51plan(boolean is51plan) {
        this.is51plan = is51plan;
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

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * ClassInfo is a static nested type, so it can be created and filled without a UserInfo
     * instance.
     */
    public static class ClassInfo {
        private String teacherID;
        /**
         * Stored as an int; only the value 1 counts as true in isZhiboyun, so 0, 2 or any other
         * value reads as false.
         */
        private int isZhiboyun;
        private int classType;
        private String classID;
        private String classTitle;
        private String courseId;
        private String teacherName;
        private String institutionID;
        private String innerInstId;
        private int instType;

        public String getTeacherID() {
            return teacherID;
        }

        public void setTeacherID(String teacherID) {
            this.teacherID = teacherID;
        }

        public void setIsZhiboyun(int isZhiboyun) {
            this.isZhiboyun = isZhiboyun;
        }

        /**
         * Compares to exactly 1: setIsZhiboyun(1) gives true and setIsZhiboyun(2) gives false.
         */
        public boolean isZhiboyun() {
            return isZhiboyun == 1;
        }

        public int getClassType() {
            return classType;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public void setClassTitle(String classTitle) {
            this.classTitle = classTitle;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getInstitutionID() {
            return institutionID;
        }

        public void setInstitutionID(String institutionID) {
            this.institutionID = institutionID;
        }

        public String getInnerInstId() {
            return innerInstId;
        }

        public void setInnerInstId(String innerInstId) {
            this.innerInstId = innerInstId;
        }

        /**
         * The room id: "classID_institutionID", or classID alone when the institution is empty or 0.
         */
        public String getClassUUID() {
            // A null or empty classID yields an empty room id whatever institutionID holds.
            if (classID == null || classID.isEmpty()) {
                return "";
            }
            // For example, classID "123" with institutionID "45" gives "123_45", and with
            // institutionID null, "" or "0" it gives "123"; "00" is not treated as 0 and gives
            // "123_00".
            return institutionID == null || institutionID.isEmpty() || "0".equals(institutionID)
                    ? classID : classID + "_" + institutionID;
        }

        public int getInstType() {
            return instType;
        }
    }
}
