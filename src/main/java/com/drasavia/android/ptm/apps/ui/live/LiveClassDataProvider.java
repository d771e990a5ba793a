package com.drasavia.android.ptm.apps.ui.live;

import android.content.Context;
import android.os.Parcelable;

import com.drasavia.android.ptm.apps.biz.live.LiveClass;

import java.util.List;

/**
 * The live classes of the tabs, by category (1 not begun, 2 over). It travels in the list
 * fragments' arguments, with the counts of the pages fetched so far.
 */
public interface LiveClassDataProvider extends Parcelable {

    /** Runs off the main thread; page starts at 1. */
    List<LiveClass> fetch(Context context, int category, int page, int pageSize) throws Exception;

    /** The total of the category as the last fetch reported it. */
    int countOf(int category);

    /** The string shown when the category is empty. */
    int emptyTextOf(int category);
}
