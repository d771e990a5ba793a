/*
 * A Parcelable value that carries a picked medium between components: its file path, a type string
 * and an int duration. It is built either from a MediaItem or from a bare path through the video,
 * audio and image factories, which have no duration to give. Writing to a Parcel and reading back
 * depend on one field order: path, type, duration. withPath returns a separate instance and leaves
 * the original unchanged.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.lib.album.MediaItem;

public class PickResult implements Parcelable {

    private String path;
    private String mediaType;
    private int duration;

    /**
     * Kept protected so the static factories can create an empty result and fill its fields
     * directly.
     */
    protected PickResult() {

    }

    protected PickResult(MediaItem item) {
        this.path = item.getPath();
        this.mediaType = item.getType();
        this.duration = item.getDuration();
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Changing the order on one side
     * alone shifts every later field.
     */
    protected PickResult(Parcel in) {
        path = in.readString();
        mediaType = in.readString();
        duration = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mediaType);
        dest.writeInt(duration);
    }

    public static final Creator<PickResult> CREATOR = new Creator<PickResult>() {
        @Override
        public PickResult createFromParcel(Parcel in) {
            return new PickResult(in);
        }

        @Override
        public PickResult[] newArray(int size) {
            return new PickResult[size];
        }
    };

    public static PickResult fromMedia(MediaItem item) {
        return new PickResult(item);
    }

    public static PickResult createVideo(String path) {
        PickResult result = new PickResult();
        result.mediaType = "video";
        result.path = path;
        // A bare path gives no length, so -1 stands for an unknown duration, as in createAudio and
        // createImage.
        result.duration = -1;
        return result;
    }

    public static PickResult createAudio(String path) {
        PickResult result = new PickResult();
        result.mediaType = "audio";
        result.path = path;
        result.duration = -1;
        return result;
    }

    public static PickResult createImage(String path) {
        PickResult result = new PickResult();
        result.mediaType = "image";
        result.path = path;
        result.duration = -1;
        return result;
    }

    /**
     * The same medium, type and duration kept, at another path (a copy of the file).
     */
    public PickResult withPath(String path) {
        // Type and duration are carried over unchanged, so a video copied to a new location keeps
        // its known duration.
        PickResult result = new PickResult();
        result.mediaType = mediaType;
        result.path = path;
        result.duration = duration;
        return result;
    }
}
