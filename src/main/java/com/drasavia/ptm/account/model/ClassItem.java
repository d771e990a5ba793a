/*
 * Holds one class row that SettingsService builds from class-list JSON. It also implements
 * MultiItemEntity, so a multi-type list adapter from that library can ask each row for its view
 * type. The fields are plain values with no checks, and itemType is the only one with a non-zero
 * default.
 */
package com.drasavia.ptm.account.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ClassItem implements MultiItemEntity {
    private long classId;
    private String learnerName;
    private String address;
    private String className;
    private int classState;
    private String orgName;
    private String province;
    private String city;
    private String district;
    /**
     * Starts at 1, so a row reports view type 1 unless setItemTypeValue changes it.
     */
    private int itemType = 1;

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setClassState(int classState) {
        this.classState = classState;
    }

    public String getLearnerName() {
        return learnerName;
    }

    public void setLearnerName(String learnerName) {
        this.learnerName = learnerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The multi-item adapter reads this to pick a layout. It returns the same field as
     * getItemTypeValue, so the two accessors always agree.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemTypeValue(int i){
        itemType = i;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getItemTypeValue(){
        return itemType;
    }


}
