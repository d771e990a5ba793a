/*
 * Carries the ids of expanded groups across a Parcel round trip. The Parcel constructor must read
 * with createLongArray exactly what writeToParcel wrote with writeLongArray, so any field added
 * later has to be written and read in the same order in both places.
 */
package com.drasavia.android.ptm.base.draggable.expandable;

import android.os.Parcel;
import android.os.Parcelable;

public class RecyclerViewExpandableItemManager {
    public static class SavedState implements android.os.Parcelable {
        final long[] expandedGroupIds;


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLongArray(expandedGroupIds);
        }


        SavedState(Parcel in) {
            this.expandedGroupIds = in.createLongArray();
        }


        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Required by Parcelable to rebuild instances; createFromParcel delegates to the Parcel
         * constructor, and newArray only allocates an array of nulls.
         */
        public static final android.os.Parcelable.Creator<SavedState> CREATOR = new android.os.Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }


            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }
}
