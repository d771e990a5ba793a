/*
 * Mutable holder for the name one owner token gives a target user token, with all three fields set
 * by the single constructor and changeable by setters.
 */
package com.drasavia.android.ptm.data.model;

/**
 * The remark an owner gives another user (a row of tbl_remarks).
 */
public class Remark {
    private String owner;
    private String target;
    /**
     * The remark text itself.
     */
    private String name;

    public Remark(String owner, String target, String name) {
        this.owner = owner;
        this.target = target;
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
