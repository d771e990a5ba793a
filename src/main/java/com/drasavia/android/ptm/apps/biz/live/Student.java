/*
 * Carries one learner (id, name, organisation id and organisation name) between screens as an
 * immutable Parcelable. writeToParcel and the Parcel constructor write and read the four fields in
 * the same order, and the platform rebuilds instances through CREATOR.
 */
package com.drasavia.android.ptm.apps.biz.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A learner of the parent's account (zuc/learners), handed between screens as a Parcelable.
 */
public class Student implements Parcelable {
    public final long id;
    public final String name;
    public final long orgId;
    public final String orgName;

    public Student(long id, String name, long orgId, String orgName) {
        this.id = id;
        this.name = name;
        this.orgId = orgId;
        this.orgName = orgName;
    }

    protected Student(Parcel in) {
        // Reads must follow the write order in writeToParcel (long, string, long, string), or
        // fields would be read as the wrong type.
        this(in.readLong(), in.readString(), in.readLong(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeLong(orgId);
        out.writeString(orgName);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The platform finds this by the field name CREATOR when unparceling, so it must stay public
     * and static and keep that name.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
