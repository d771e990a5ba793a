/*
 * Mutable holder of an id, type, name, avatar and priority. Only the five-argument constructor
 * assigns the id; the class has no getter or setter for it, and the no-arg constructor leaves it
 * 0.
 */
package com.drasavia.android.ptm.data.model;

public class Contact {
    private long id;
    private int type;
    private String name;
    private String avatar;
    /**
     * A plain int; nothing here orders or compares contacts by it.
     */
    private int priority;

    public Contact() {}

    public Contact(long id, int type, String name, String avatar, int priority) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.priority = priority;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
