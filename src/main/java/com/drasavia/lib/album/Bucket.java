/*
 * Holds one album folder's id, display name, a file path and image count, and lets Android pass it
 * between components as a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order, or values land in the wrong fields.
 */
package com.drasavia.lib.album;

import android.os.Parcel;
import android.os.Parcelable;

public class Bucket implements Parcelable {

    private String path;
    private int bucketId;
    private String name;
    private int count;

    public Bucket(int bucketId, String name, String path, int count) {
        this.path = path;
        this.bucketId = bucketId;
        this.name = name;
        this.count = count;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is path, name, count, bucketId; the Parcel constructor reads back in exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.bucketId);
    }

    protected Bucket(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.count = in.readInt();
        this.bucketId = in.readInt();
    }

    /**
     * CREATOR is the static field Android uses to rebuild Buckets from a Parcel; it calls the
     * protected Parcel constructor.
     */
    public static final Creator<Bucket> CREATOR = new Creator<Bucket>() {
        @Override
        public Bucket createFromParcel(Parcel source) {
            return new Bucket(source);
        }

        @Override
        public Bucket[] newArray(int size) {
            return new Bucket[size];
        }
    };
}
