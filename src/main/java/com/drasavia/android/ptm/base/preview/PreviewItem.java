package com.drasavia.android.ptm.base.preview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One previewed medium: type 1 is an image, 2 a video. The path is a local file or an http URL;
 * url holds the same text for the callers that read it as a URL.
 */
public class PreviewItem implements Parcelable {

    public final int type;
    public final String path;
    public final String url;

    public PreviewItem(int type, String path) {
        this.type = type;
        this.path = path;
        this.url = path;
    }

    protected PreviewItem(Parcel in) {
        this(in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewItem> CREATOR = new Creator<PreviewItem>() {
        @Override
        public PreviewItem createFromParcel(Parcel in) {
            return new PreviewItem(in);
        }

        @Override
        public PreviewItem[] newArray(int size) {
            return new PreviewItem[size];
        }
    };
}
