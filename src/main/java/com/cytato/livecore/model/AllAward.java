/*
 * Data holder filled from JSON: a list of entries, each an id with its count, read through
 * getters.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * Award counts of the lesson's students.
 */
public class AllAward {
    /**
     * This is null when the JSON has no count key.
     */
    private List<CountBean> count;

    public List<CountBean> getCount() {
        return count;
    }

    /**
     * Award reuses this entry for a single student.
     */
    public static class CountBean {
        private int id;
        private int count;

        public int getId() {
            return id;
        }

        public int getCount() {
            return count;
        }
    }
}
