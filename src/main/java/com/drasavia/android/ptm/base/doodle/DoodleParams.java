package com.drasavia.android.ptm.base.doodle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the doodle screen: where it is (a web url or a local path) and its size in
 * pixels. The screen is given a list of these and hands back one per saved page.
 */
public class DoodleParams implements Parcelable {

    public String url;
    public int width;
    public int height;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
