/*
 * Holds a lesson id and a list of per-user Award entries. Each Award carries user and target ids,
 * a running total of stars, this award's stars and an animation type.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * Awards pushed for a lesson.
 */
public class MessageAward {
    private String lessonId;
    private List<Award> data;

    /**
     * The getter is spelled getlessonId, with a lowercase l after get, so callers must use exactly
     * that name.
     */
    public String getlessonId() {
        return lessonId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes reach this object; it is
     * null while unset.
     */
    public List<Award> getData() {
        return data;
    }

    public static class Award {
        private String userId;
        private String targetId;
        private int totalStar;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getTotalStar() {
            return totalStar;
        }

        public void setTotalStar(int totalStar) {
            this.totalStar = totalStar;
        }

        /** The stars this award gives (curStar). */
        private int curStar;
        /** Which award animation plays: "0", "1" or "2" (awardType). */
        private String awardType;

        public int getCurStar() {
            return curStar;
        }

        public String getAwardType() {
            return awardType;
        }
    }
}
