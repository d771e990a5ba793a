package com.drasavia.android.ptm.apps.ui.studyresult;

/**
 * One source of a study result (type 1 homework, 2 works) with its name and count.
 */
public class SourceItem {
    private final int type;
    private final String name;
    private final int count;

    public SourceItem(int type, String name, int count) {
        this.type = type;
        this.name = name;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
