/*
 * Orders list entries by sort key with String.compareTo, so ordering follows UTF-16 code units.
 */
package com.drasavia.ptm.contacts.biz.sort;

import com.drasavia.ptm.contacts.biz.index.ListItem;

import java.util.Comparator;

/**
 * 按排序键（拼音）排列列表项，排序键为空的排在最后
 */
public class ListItemComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem a, ListItem b) {
        String x = a.getSortKey();
        String y = b.getSortKey();
        if (x == null || y == null) {
            // Null keys sort last: null against "b" gives 1, "b" against null gives -1, two nulls
            // give 0.
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        return x.compareTo(y);
    }
}
