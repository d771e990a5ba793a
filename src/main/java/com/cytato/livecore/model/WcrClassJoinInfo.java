/*
 * Carries the data needed to join a class: a User with the joiner's identity and role, and a
 * ClassInfo with the class's IDs, type, state, timing and branding options. Both nested types and
 * the outer holder implement Parcelable, so the whole object can travel in an Android Parcel. The
 * outer writer nests the two parcels, and each nested type writes and reads its fields in one
 * fixed order. Some getters derive values instead of returning fields, such as the numeric role
 * code, the combined class UUID, the whole-minute duration and the big-class test, and
 * ChatConfigFactory reads several of these when it builds the chat config.
 */
package com.cytato.livecore.model;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class WcrClassJoinInfo implements Parcelable {
    /**
     * Lets Android rebuild the holder, and arrays of it, from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<WcrClassJoinInfo> CREATOR
            = new Parcelable.Creator<WcrClassJoinInfo>() {
        @Override
        public WcrClassJoinInfo createFromParcel(Parcel in) {
            return new WcrClassJoinInfo(in);
        }

        @Override
        public WcrClassJoinInfo[] newArray(int size) {
            return new WcrClassJoinInfo[size];
        }
    };

    /**
     * Either part may be null: the no-argument constructor leaves both unset and reset clears
     * them.
     */
    private User user;
    private ClassInfo classInfo;

    public WcrClassJoinInfo(User user, ClassInfo classInfo) {
        this.user = user;
        this.classInfo = classInfo;
    }

    /**
     * Leaves user and classInfo null; fill them with setUser and setClassInfo before passing the
     * holder to ChatConfigFactory, which reads both without checks.
     */
    public WcrClassJoinInfo() {
    }

    /**
     * Drops both parts so the holder can be refilled through the setters; the getters return null
     * until then.
     */
    public void reset() {
        user = null;
        classInfo = null;
    }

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

    @Override
    public String toString() {
        return "WCRClassJoinInfo{" +
                "user=" + user +
                ", classInfo=" + classInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the user before the class info, and the Parcel constructor reads them in that
        // same order; a null part is written as a null parcelable and reads back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.classInfo, flags);
    }

    protected WcrClassJoinInfo(Parcel in) {
        // Reads each part with its own class's loader so that Android can find the nested Creator
        // when unparceling.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.classInfo = in.readParcelable(ClassInfo.class.getClassLoader());
    }

    /**
     * Holds the joining user's identity; getUserRole is the one getter that translates its field,
     * and the others return their fields as stored.
     */
    public static class User implements Parcelable {
        public static final String ROLE_TEACHER = "teacher";
        public static final String ROLE_STUDENT = "student";
        public static final String ROLE_ASSISTANT = "assistant";
        public static final String ROLE_PARENT = "parent";

        private String userName;
        private String userId;
        private String userToken;
        private String userCode;
        private String avatar;
        /**
         * Defaults to the student role, and phone and email default to empty rather than null; a
         * User read from a Parcel instead takes whatever values were written.
         */
        private String userRole = "student";
        private String phoneNumber = "";
        private String userEmail = "";
        private int group_id;
        private String group_name;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Compares the stored user ID with the given one by String.equals, so the stored ID must
         * be set before this is called.
         */
        public boolean isMySelf(String userId) {
            return this.userId.equals(userId);
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Translates the stored role string into its code through the switch below; an unknown
         * role such as "guest" falls into default and reports "2", the same as a student.
         */
        public String getUserRole() {
            //1:教师；2:学生；3:助教；4:家长
            switch (userRole) {
                case ROLE_TEACHER:
                    return "1";
                case ROLE_ASSISTANT:
                    return "3";
                case ROLE_STUDENT:
                    return "2";
                case ROLE_PARENT:
                    return "4";
                default:
                    return "2";

            }
        }

        /**
         * Returns the stored role string untranslated, for example "teacher" where getUserRole
         * would give "1".
         */
        public String getOriginalRole() {
            return userRole;

        }

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        /**
         * A null or empty email is ignored, so the previous value is kept, which is empty by
         * default.
         */
        public void setUserEmail(String userEmail) {
            if (!TextUtils.isEmpty(userEmail)) {
                this.userEmail = userEmail;
            }
        }

        public String getUserEmail() {
            return userEmail;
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

        @Override
        public String toString() {
            return "User{" +
                    "userName='" + userName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userToken='" + userToken + '\'' +
                    ", userCode='" + userCode + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", userRole='" + userRole + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", userEmail='" + userEmail + '\'' +
                    ", group_id=" + group_id +
                    ", group_name='" + group_name + '\'' +
                    '}';
        }

        public static final Parcelable.Creator<User> CREATOR
                = new Parcelable.Creator<User>() {
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            public User[] newArray(int size) {
                return new User[size];
            }
        };

        public User() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field
         * means changing both methods together, or every later field is read into the wrong slot.
         */
        protected User(Parcel in) {
            userName = in.readString();
            userId = in.readString();
            userToken = in.readString();
            userCode = in.readString();
            avatar = in.readString();
            userRole = in.readString();
            phoneNumber = in.readString();
            userEmail = in.readString();
            group_id = in.readInt();
            group_name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order, strings first and then group_id as an int before group_name, is the layout
         * the Parcel constructor depends on.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userName);
            dest.writeString(userId);
            dest.writeString(userToken);
            dest.writeString(userCode);
            dest.writeString(avatar);
            dest.writeString(userRole);
            dest.writeString(phoneNumber);
            dest.writeString(userEmail);
            dest.writeInt(group_id);
            dest.writeString(group_name);
        }
    }


    /**
     * Holds the class's identity, type, state, schedule and branding flags; several getters
     * compute values from these fields instead of returning them directly.
     */
    public static class ClassInfo implements Parcelable {

        /**
         * The TYPE_* values are the codes stored in classtype; codes 3, 4 and 8 have no constant
         * here.
         */
        public static final int TYPE_ONE_TO_ONE = 0;
        //大班
        public static final int TYPE_BIG_CLASS = 1;
        //大班2
        public static final int TYPE_BIG_CLASS_2 = 2;
        //一对多类型,密码
        public static final int TYPE_ONE_BIG_CLASS_PWD = 5;
        //一对多类型,token
        public static final int TYPE_ONE_BIG_CLASS_TOKEN = 6;
        // 小班课
        public static final int TYPE_SMALL_CLASS = 7;
        // 小班分组课
        public static final int TYPE_GROUP_CLASS = 9;
        //水印图片,不显示
        public static final int LOGO_WATERMARK_GONE = 0;
        //水印图片,显示
        public static final int LOGO_WATERMARK_SHOW = 1;

        /**
         * These are int flags, not booleans: ChatConfigFactory treats isZhiboyun as on only when
         * it equals 1, and the watermark and logo flags start at LOGO_WATERMARK_SHOW.
         */
        private int isZhiboyun = 0;
        private int isWatermarkShow = LOGO_WATERMARK_SHOW;
        private int isLogoShow = LOGO_WATERMARK_SHOW;
        /**
         * Set to 1 by setRoomLogoResource and cleared by no setter, so it tells whether a custom
         * logo resource was ever given; 0 means none.
         */
        private int isSetLogoResource = 0;
        private String teacherID;
        private String classID;
        private String courseId;
        private String classTitle = "";
        private String courseName;
        private String institutionID;
        private String innerInstId = "";
        private String teacherName;
        private String teacherAvatar;
        private String docInitPage;
        private ClassStatus classState;
        private long duration;
        private String endClassUrl;
        private long estimatedStartTime;
        private String schedualStartTime;
        private String schedualEndTime;

        private boolean isSupportRobotPen;

        private int course_type;

        // 课程类型，取值见 TYPE_* 常量
        private int classtype = 5;

        //自定义Logo资源
        private int roomLogoResource;

        /**
         * Travels through a Parcel in its string form and is rebuilt with Uri.parse.
         */
        private Uri waterMarkUri;

        public ClassInfo() {

        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public Uri getWaterMarkUri() {
            return waterMarkUri;
        }

        public void setWaterMarkUri(Uri waterMarkUri) {
            this.waterMarkUri = waterMarkUri;
        }

        public boolean isSupportRobotPen() {
            return isSupportRobotPen;
        }

        public void setSupportRobotPen(boolean supportRobotPen) {
            isSupportRobotPen = supportRobotPen;
        }

        public int getCourse_type() {
            return course_type;
        }
        public void setCourse_type(int course_type) {
            this.course_type = course_type;
        }

        /**
         * Returns the int flag, not a boolean, despite the is prefix; compare it with
         * LOGO_WATERMARK_SHOW or LOGO_WATERMARK_GONE. isLogoShow below works the same way.
         */
        public int isWatermarkShow() {
            return isWatermarkShow;
        }

        public void setWatermarkShow(int watermarkShow) {
            isWatermarkShow = watermarkShow;
        }

        public int isLogoShow() {
            return isLogoShow;
        }

        public void setLogoShow(int logoShow) {
            isLogoShow = logoShow;
        }

        public int getRoomLogoResource() {
            return roomLogoResource;
        }

        /**
         * Also raises isSetLogoResource to 1, even when the given resource ID is 0, so callers can
         * tell a chosen logo from the field's default value.
         */
        @SuppressLint("ResourceType")
        public void setRoomLogoResource(int roomLogoResource) {
            isSetLogoResource = 1;
            this.roomLogoResource = roomLogoResource;
        }

        /**
         * Reports 1 once setRoomLogoResource has run, or whatever value a Parcel carried, and 0
         * otherwise.
         */
        public int getSetLogoResource() {
            return isSetLogoResource;
        }

        private String waitingDocument;
        // 实际开始上课时间
        private String actualStartClassTime;
        // 实际下课时间
        private String actualEndClassTime;

        public String getWaitingDocument() {
            return waitingDocument;
        }

        public void setWaitingDocument(String waitingDocument) {
            this.waitingDocument = waitingDocument;
        }

        public String getActualStartClassTime() {
            return actualStartClassTime;
        }

        public void setActualStartClassTime(String actualStartClassTime) {
            this.actualStartClassTime = actualStartClassTime;
        }

        public String getActualEndClassTime() {
            return actualEndClassTime;
        }

        public void setActualEndClassTime(String actualEndClassTime) {
            this.actualEndClassTime = actualEndClassTime;
        }

        public String getEndClassUrl() {
            return endClassUrl;
        }

        public void setEndClassUrl(String endClassUrl) {
            this.endClassUrl = endClassUrl;
        }

        public String getTeacherID() {
            return teacherID;
        }

        /**
         * Compares the stored teacherID with the given user ID by String.equals, so teacherID must
         * be set first.
         */
        public boolean isTeacher(String userId) {
            return this.teacherID.equals(userId);
        }

        public void setTeacherID(String teacherID) {
            this.teacherID = teacherID;
        }

        /**
         * Builds the ID the chat uses for the class. An empty or null classID gives "", a non-zero
         * institutionID is appended after an underscore, and otherwise classID is returned as is.
         * For classID "abc", institutionID "12" yields "abc_12", while "0" or an empty
         * institutionID yields "abc".
         */
        public String getClassUUID() {
            if (TextUtils.isEmpty(classID)) {
                return "";
            }
            // A non-empty institutionID must be numeric text, because Integer.parseInt throws
            // NumberFormatException otherwise.
            if (!TextUtils.isEmpty(institutionID) && Integer.parseInt(institutionID) != 0) {
                return String.format(Locale.ENGLISH, "%s_%s", this.classID, this.institutionID);
            } else {
                return classID;
            }
        }

        /**
         * Returns the bare classID, without the institution suffix that getClassUUID may add.
         */
        public String getRealClassID() {
            return classID;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getClassTitle() {
            return classTitle;
        }

        public void setClassTitle(String classTitle) {
            this.classTitle = classTitle;
        }

        public String getInstitutionID() {
            return institutionID;
        }

        public void setInstitutionID(String institutionID) {
            this.institutionID = institutionID;
        }

        public String getDocInitPage() {
            return docInitPage;
        }

        public void setDocInitPage(String docInitPage) {
            this.docInitPage = docInitPage;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public void setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
        }

        public ClassStatus getClassState() {
            return classState;
        }

        public void setClassState(ClassStatus classState) {
            this.classState = classState;
        }

        // 时长（秒），舍去不足一分钟的部分
        public long getDuration() {
            // Integer division drops the partial minute: a stored 125 gives 120 and 59 gives 0,
            // and negative values truncate toward zero, so -61 gives -60.
            return (duration / 60L) * 60L;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getIsZhiboyun() {
            return isZhiboyun;
        }

        public void setIsZhiboyun(int isZhiboyun) {
            this.isZhiboyun = isZhiboyun;
        }

        public long getEstimatedStartTime() {
            return estimatedStartTime;
        }

        public void setEstimatedStartTime(long estimatedStartTime) {
            this.estimatedStartTime = estimatedStartTime;
        }

        public String getSchedualStartTime() {
            return schedualStartTime;
        }

        public void setSchedualStartTime(String schedualStartTime) {
            this.schedualStartTime = schedualStartTime;
        }

        public String getSchedualEndTime() {
            return schedualEndTime;
        }

        public void setSchedualEndTime(String schedualEndTime) {
            this.schedualEndTime = schedualEndTime;
        }

        /**
         * True for types 1, 2, 5 and 6; one-to-one, small class and group class are not big
         * classes. With the default classtype of 5, an unconfigured ClassInfo counts as a big
         * class.
         */
        public boolean isBigClass() {
            return this.classtype == TYPE_BIG_CLASS
                    || this.classtype == TYPE_BIG_CLASS_2
                    || this.classtype == TYPE_ONE_BIG_CLASS_PWD
                    || this.classtype == TYPE_ONE_BIG_CLASS_TOKEN;
        }

        public int getClasstype() {
            return classtype;
        }

        public void setClasstype(int classtype) {
            this.classtype = classtype;
        }

        public String getInnerInstId() {
            return innerInstId;
        }

        public void setInnerInstId(String innerInstId) {
            this.innerInstId = innerInstId;
        }

        /**
         * Checks only for empty or null text, so institutionID "0" gives 1 here, while
         * getClassUUID leaves "0" out of the UUID.
         */
        public int getInstType() {
            return TextUtils.isEmpty(institutionID) ? 0 : 1;  //0 PERSON  1.ORGANIZATION
        }

        @Override
        public String toString() {
            return "ClassInfo{" +
                    "teacherID='" + teacherID + '\'' +
                    ", classID='" + classID + '\'' +
                    ", courseId='" + courseId + '\'' +
                    ", classTitle='" + classTitle + '\'' +
                    ", courseName='" + courseName + '\'' +
                    ", institutionID='" + institutionID + '\'' +
                    ", innerInstId='" + innerInstId + '\'' +
                    ", teacherName='" + teacherName + '\'' +
                    ", teacherAvatar='" + teacherAvatar + '\'' +
                    ", docInitPage='" + docInitPage + '\'' +
                    ", classState=" + classState +
                    ", duration=" + duration +
                    ", isZhiboyun=" + isZhiboyun +
                    ", endClassUrl='" + endClassUrl + '\'' +
                    ", estimatedStartTime=" + estimatedStartTime +
                    ", schedualStartTime='" + schedualStartTime + '\'' +
                    ", schedualEndTime='" + schedualEndTime + '\'' +
                    ", isWatermarkShow=" + isWatermarkShow +
                    ", isLogoShow=" + isLogoShow +
                    ", roomLogoResource=" + roomLogoResource +
                    ", isSetLogoResource=" + isSetLogoResource +
                    ", course_type=" + course_type +
                    ", isSupportRobotPen=" + isSupportRobotPen +
                    ", waterMarkUri=" + waterMarkUri +
                    ", waitingDocument='" + waitingDocument + '\'' +
                    ", actualStartClassTime='" + actualStartClassTime + '\'' +
                    ", actualEndClassTime='" + actualEndClassTime + '\'' +
                    ", classtype=" + classtype +
                    '}';
        }

        /**
         * Rebuilds ClassInfo through the protected Parcel constructor; readParcelable in the outer
         * holder finds this Creator through the CREATOR field.
         */
        public static final Parcelable.Creator<ClassInfo> CREATOR
                = new Parcelable.Creator<ClassInfo>() {
            public ClassInfo createFromParcel(Parcel in) {
                return new ClassInfo(in);
            }

            public ClassInfo[] newArray(int size) {
                return new ClassInfo[size];
            }
        };

        /**
         * Reads in the same order as writeToParcel, rebuilding classState, isSupportRobotPen and
         * waterMarkUri from the int and string forms the writer used.
         */
        protected ClassInfo(Parcel in) {
            teacherID = in.readString();
            classID = in.readString();
            courseId = in.readString();
            classTitle = in.readString();
            courseName = in.readString();
            institutionID = in.readString();
            innerInstId = in.readString();
            teacherName = in.readString();
            teacherAvatar = in.readString();
            docInitPage = in.readString();
            int tmpClassState = in.readInt();
            // -1 stands for a null state, and any other value indexes ClassStatus.values(), so
            // reordering the enum's constants changes which state an existing parcel decodes to.
            this.classState = tmpClassState == -1 ? null : ClassStatus.values()[tmpClassState];
            duration = in.readLong();
            isZhiboyun = in.readInt();
            endClassUrl = in.readString();
            estimatedStartTime = in.readLong();
            schedualStartTime = in.readString();
            schedualEndTime = in.readString();
            waitingDocument = in.readString();
            actualStartClassTime = in.readString();
            actualEndClassTime = in.readString();
            classtype = in.readInt();
            isWatermarkShow = in.readInt();
            isLogoShow = in.readInt();
            roomLogoResource = in.readInt();
            isSetLogoResource = in.readInt();
            course_type = in.readInt();
            // Any value other than 1 reads back as false.
            isSupportRobotPen = in.readInt() == 1;
            String waterMark = in.readString();
            // The writer stores "" for a null Uri, so an empty string restores null rather than an
            // empty Uri.
            if (!TextUtils.isEmpty(waterMark)) {
                waterMarkUri = Uri.parse(waterMark);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(teacherID);
            dest.writeString(classID);
            dest.writeString(courseId);
            dest.writeString(classTitle);
            dest.writeString(courseName);
            dest.writeString(institutionID);
            dest.writeString(innerInstId);
            dest.writeString(teacherName);
            dest.writeString(teacherAvatar);
            dest.writeString(docInitPage);
            // Stores the enum by ordinal, with -1 for null, matching the decode in the Parcel
            // constructor.
            dest.writeInt(classState == null ? -1 : classState.ordinal());
            dest.writeLong(duration);
            dest.writeInt(isZhiboyun);
            dest.writeString(endClassUrl);
            dest.writeLong(estimatedStartTime);
            dest.writeString(schedualStartTime);
            dest.writeString(schedualEndTime);
            dest.writeString(waitingDocument);
            dest.writeString(actualStartClassTime);
            dest.writeString(actualEndClassTime);
            dest.writeInt(classtype);
            dest.writeInt(isWatermarkShow);
            dest.writeInt(isLogoShow);
            dest.writeInt(roomLogoResource);
            dest.writeInt(isSetLogoResource);
            dest.writeInt(course_type);
            dest.writeInt(isSupportRobotPen ? 1 : 0);
            // Writes "" when there is no watermark Uri, so this slot is always a string and the
            // field order stays aligned with the reader.
            dest.writeString(waterMarkUri == null ? "" : waterMarkUri.toString());
        }
    }

}
