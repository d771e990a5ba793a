/*
 * Holds an organization's id, name and joined role names, and is Parcelable so it can go through
 * an Intent or Bundle. writeToParcel and the Parcel constructor must keep the same order, id then
 * name then roles, because a Parcel carries no field names.
 */
package com.drasavia.ptm.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户所属机构及其在机构中的角色
 */
public class OrganizationBean implements Parcelable {
    private long id;
    private String name;
    private String roles;

    public OrganizationBean() {
    }

    /**
     * Reads a long and then two strings; changing this order without the same change in
     * writeToParcel would swap name and roles.
     */
    protected OrganizationBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        roles = in.readString();
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 角色名，以"、"连接
     */
    public String getRole() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(roles);
    }

    public static final Creator<OrganizationBean> CREATOR = new Creator<OrganizationBean>() {
        @Override
        public OrganizationBean createFromParcel(Parcel in) {
            return new OrganizationBean(in);
        }

        @Override
        public OrganizationBean[] newArray(int size) {
            return new OrganizationBean[size];
        }
    };
}
