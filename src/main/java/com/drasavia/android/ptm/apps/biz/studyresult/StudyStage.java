/*
 * Describes one study stage by id, index, name and duration, as a mutable bean that can travel
 * through an Android Parcel. The Parcel constructor, used by CREATOR, reads the four fields in the
 * order writeToParcel writes them: long, int, String, long.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyStage implements Parcelable {
    private long stageId;
    private int stageIndex;
    private String name;
    private long duration;

    /**
     * Leaves the numbers at 0 and the name null.
     */
    public StudyStage(){}

    public StudyStage(long stageId, int stageIndex, String name, long duration) {
        this.stageId = stageId;
        this.stageIndex = stageIndex;
        this.name = name;
        this.duration = duration;
    }

    /**
     * Parcel does not record field types, so a read out of order returns wrong values instead of
     * failing; keep this in step with writeToParcel.
     */
    protected StudyStage(Parcel in) {
        stageId = in.readLong();
        stageIndex = in.readInt();
        name = in.readString();
        duration = in.readLong();
    }

    public static final Creator<StudyStage> CREATOR = new Creator<StudyStage>() {
        @Override
        public StudyStage createFromParcel(Parcel in) {
            return new StudyStage(in);
        }

        @Override
        public StudyStage[] newArray(int size) {
            return new StudyStage[size];
        }
    };

    public long getStageId() {
        return stageId;
    }

    public void setStageId(long stageId) {
        this.stageId = stageId;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(int stageIndex) {
        this.stageIndex = stageIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returning 0 declares that the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(stageId);
        out.writeInt(stageIndex);
        out.writeString(name);
        out.writeLong(duration);
    }
}
