/*
 * Holds a media type code and a path that can travel between screens inside a Parcel.
 * writeToParcel writes the type and then the path, and the Parcel constructor reads them back in
 * that same order.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.os.Parcel;
import android.os.Parcelable;

public class RNMedia implements Parcelable {

    public final int type;
    public final String path;

    public RNMedia(int type,String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * The read order must match writeToParcel exactly (int, then string), or the fields come back
     * wrong.
     */
    protected RNMedia(Parcel in) {
        this.type = in.readInt();
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
    }

    /**
     * Used by Android to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<RNMedia> CREATOR = new Creator<RNMedia>() {
        @Override
        public RNMedia createFromParcel(Parcel in) {
            return new RNMedia(in);
        }

        @Override
        public RNMedia[] newArray(int size) {
            return new RNMedia[size];
        }
    };
}
