/*
 * Holds one voice file's local path, uploaded URL, duration, duration text and wave data, and
 * carries them across a Parcel through CREATOR.
 */
package com.drasavia.android.ptm.im.ui.chat.audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice answer of the comment screens: the local recording (path, duration in seconds and its
 * text) or, once uploaded, its URL with the sound wave.
 */
public class AudioFileBean implements Parcelable {
    private String path;
    private String fileUrl;
    private int duration;
    private String durationText;
    private String soundWave;

    /**
     * Left empty so a bean can be built field by field with the setters.
     */
    public AudioFileBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field on one side only would misread every later field.
     */
    protected AudioFileBean(Parcel in) {
        path = in.readString();
        fileUrl = in.readString();
        duration = in.readInt();
        durationText = in.readString();
        soundWave = in.readString();
    }

    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getSoundWave() {
        return soundWave;
    }

    public void setSoundWave(String soundWave) {
        this.soundWave = soundWave;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(fileUrl);
        // duration is the only int, and the other four fields are strings read back with
        // readString.
        dest.writeInt(duration);
        dest.writeString(durationText);
        dest.writeString(soundWave);
    }

    /**
     * Android finds this static field by name to rebuild beans from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<AudioFileBean> CREATOR = new Creator<AudioFileBean>() {
        @Override
        public AudioFileBean createFromParcel(Parcel in) {
            return new AudioFileBean(in);
        }

        @Override
        public AudioFileBean[] newArray(int size) {
            return new AudioFileBean[size];
        }
    };
}
