package com.drasavia.android.ptm.rnmodules.medias;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image chosen for a comment: its size in pixels and its url (a remote url from JS or a local
 * path from the album). Passed between the RN module and the comment bar in Bundles.
 */
public class RNImageSelectBean implements Parcelable {
    public final int width;
    public final int height;
    public final String url;

    public RNImageSelectBean(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    protected RNImageSelectBean(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return getUrl();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RNImageSelectBean> CREATOR = new Creator<RNImageSelectBean>() {
        @Override
        public RNImageSelectBean createFromParcel(Parcel in) {
            return new RNImageSelectBean(in);
        }

        @Override
        public RNImageSelectBean[] newArray(int size) {
            return new RNImageSelectBean[size];
        }
    };
}
