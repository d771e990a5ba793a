/*
 * Fetches one page of live classes for a category from the repository and stores the total that
 * each fetch reports. Those totals sit in an int array, which is also what the provider writes to
 * a parcel and reads back. countOf returns only what the last fetch for that category stored.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.content.Context;
import android.os.Parcel;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.live.LiveClass;
import com.drasavia.android.ptm.apps.biz.live.LiveClassPage;

import java.util.List;

/**
 * The classes of the learner whose sub session is open, from the server.
 */
public class LiveClassDataProviderImpl implements LiveClassDataProvider {

    /** Totals of categories 1 and 2. */
    private final int[] counts = new int[3];

    public LiveClassDataProviderImpl() {
    }

    /**
     * readIntArray fills the existing array and needs the parcel to hold an array of the same
     * length, 3, which writeToParcel provides.
     */
    protected LiveClassDataProviderImpl(Parcel in) {
        in.readIntArray(counts);
    }

    @Override
    public List<LiveClass> fetch(Context context, int category, int page, int pageSize) throws Exception {
        // The category is passed to the repository as its status. Its total is then stored at
        // counts[category], so a category outside 0 to 2 throws ArrayIndexOutOfBoundsException
        // after the fetch has run.
        LiveClassPage result = fetchLiveClassPage(context, page, pageSize, category);
        counts[category] = result.total;
        return result.classes;
    }

    protected LiveClassPage fetchLiveClassPage(Context context, int page, int pageSize, int status) throws Exception {
        return StudyReportRepository.getInstance(context).getLiveClasses(page, pageSize, status);
    }

    @Override
    public int countOf(int category) {
        return counts[category];
    }

    @Override
    public int emptyTextOf(int category) {
        // Category 1 gets the not-begun text, and any other value gets the over text.
        return category == 1 ? AppResources.StringRes.empty_non_begin_live_list : AppResources.StringRes.empty_over_live_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(counts);
    }

    public static final Creator<LiveClassDataProviderImpl> CREATOR = new Creator<LiveClassDataProviderImpl>() {
        @Override
        public LiveClassDataProviderImpl createFromParcel(Parcel in) {
            return new LiveClassDataProviderImpl(in);
        }

        @Override
        public LiveClassDataProviderImpl[] newArray(int size) {
            return new LiveClassDataProviderImpl[size];
        }
    };
}
