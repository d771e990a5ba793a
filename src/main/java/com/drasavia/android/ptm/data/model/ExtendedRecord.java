package com.drasavia.android.ptm.data.model;

/**
 * A user row of v_users: the fields of BaseRecord plus label, the owner's remark for the user.
 */
public class ExtendedRecord extends BaseRecord {
    private String label;

    public ExtendedRecord() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
