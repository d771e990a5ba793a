/*
 * Answers every fetch with a new empty list and never updates the inherited counts, so countOf
 * stays 0 for each category.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.content.Context;
import android.os.Parcel;

import com.drasavia.android.ptm.apps.biz.live.LiveClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider when there is no learner: every category is empty.
 */
public class EmptyLiveClassDataProvider extends LiveClassDataProviderImpl {

    public EmptyLiveClassDataProvider() {
    }

    @Override
    public List<LiveClass> fetch(Context context, int category, int page, int pageSize) {
        return new ArrayList<>();
    }

    /**
     * Writes nothing, which matches createFromParcel below: it reads nothing and builds a fresh
     * instance, so the parent's counts are neither written nor restored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * This CREATOR hides the parent's, so unparceling through it yields this empty type.
     */
    public static final Creator<EmptyLiveClassDataProvider> CREATOR = new Creator<EmptyLiveClassDataProvider>() {
        @Override
        public EmptyLiveClassDataProvider createFromParcel(Parcel in) {
            return new EmptyLiveClassDataProvider();
        }

        @Override
        public EmptyLiveClassDataProvider[] newArray(int size) {
            return new EmptyLiveClassDataProvider[size];
        }
    };
}
