/*
 * Holds the user and class that ChatChannel turns into JSON with JsonSerializer as the join_room
 * request, so renaming a field here may change what the server receives. Most fields have setters
 * only; getUserId, getClassInfo and the nested getClassID are the only readers.
 */
package com.cytato.chat.channel.model;

/**
 * The user joining the chat room, with the class.
 */
public class ChatUserInfo {
    /**
     * Stored as given, with no check for null or empty; the value goes out with the join request.
     */
    private String userToken;
    private String userRole;
    private String userId;
    private String userCode;
    private String userName;
    private String avatar;
    private boolean is51plan;
    private ClassInfo classInfo;

    public void setUserToken(String userToken) {
        this.userToken = userToken;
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

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs51plan(boolean is51plan) {
        this.is51plan = is51plan;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * This differs from ChatConfigData.ClassInfo: the id is named classID, isZhiboyun is an int
     * rather than a boolean, institutionID is a string, and teacher and course fields are carried.
     * Values therefore have to be copied across field by field.
     */
    public static class ClassInfo {
        private String teacherID;
        private int isZhiboyun;
        private int classType;
        private String classID;
        private String classTitle;
        private String courseId;
        private String teacherName;
        private String institutionID;

        public void setTeacherID(String teacherID) {
            this.teacherID = teacherID;
        }

        public void setIsZhiboyun(int isZhiboyun) {
            this.isZhiboyun = isZhiboyun;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public String getClassID() {
            return classID;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public void setClassTitle(String classTitle) {
            this.classTitle = classTitle;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setInstitutionID(String institutionID) {
            this.institutionID = institutionID;
        }
    }
}
