/*
 * Read-only list of SmallClassGroup entries plus a string field named first.
 */
package com.cytato.livecore.model;

import java.util.List;

/**
 * New grouping of a small class.
 */
public class SmallClassGroupCmd {
    private List<SmallClassGroup> data;
    private String first;

    public List<SmallClassGroup> getData() {
        return data;
    }

    public String getFirst() {
        return first;
    }
}
