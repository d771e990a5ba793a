package com.drasavia.android.ptm.apps.biz.live;

import java.util.List;

/**
 * One page of live classes: the total count, the page number and its classes.
 */
public class LiveClassPage {
    public final int total;
    public final int currentPage;
    public final List<LiveClass> classes;

    public LiveClassPage(int total, int currentPage, List<LiveClass> classes) {
        this.total = total;
        this.currentPage = currentPage;
        this.classes = classes;
    }
}
