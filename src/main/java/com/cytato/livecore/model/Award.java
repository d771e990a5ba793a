package com.cytato.livecore.model;

/**
 * Award count of one student.
 */
public class Award {
    private AllAward.CountBean count;

    public AllAward.CountBean getCount() {
        return count;
    }
}
