/*
 * Holds one reply's text, author id, nickname and time, with getters that rename the fields for
 * the screens that read them.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

/**
 * A reply to a learner's stage result (an entry of learnerDetail's replyList).
 */
public class ReplyInfo {
    private String replyContent;
    private long userId;
    private String nickname;
    private long replyTime;

    /**
     * getContent returns replyContent, and getName and getTeacherName both return nickname.
     */
    public String getContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return nickname;
    }

    public String getTeacherName() {
        return getName();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Epoch milliseconds.
     */
    public long getTime() {
        return replyTime;
    }

    /**
     * Same value as getTime, so both read replyTime.
     */
    public long getCreateTime() {
        return getTime();
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
