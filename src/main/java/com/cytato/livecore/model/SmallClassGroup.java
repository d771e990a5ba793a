/*
 * Read-only group with an int id, a name and a list of Integer user ids; the getter returns that
 * list itself.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * A group of a small class.
 */
public class SmallClassGroup {
    private int group_id;
    private String group_name;
    private List<Integer> group_users;

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public List<Integer> getGroup_users() {
        return group_users;
    }
}
