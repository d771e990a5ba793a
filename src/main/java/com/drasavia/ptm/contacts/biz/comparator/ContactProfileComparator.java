/*
 * Orders contact profiles by sort key, dealing with nulls before it compares two keys as plain
 * strings.
 */
package com.drasavia.ptm.contacts.biz.comparator;

import com.drasavia.ptm.contacts.bean.ContactProfile;

import java.util.Comparator;

/**
 * 按排序键（拼音）排列联系人，排序键为空的排在最后
 */
public class ContactProfileComparator implements Comparator<ContactProfile> {
    @Override
    public int compare(ContactProfile a, ContactProfile b) {
        String x = a.getSortKey();
        String y = b.getSortKey();
        // Null keys sort last: (null, "a") gives 1, ("a", null) gives -1, and two nulls tie at 0.
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        // String.compareTo orders by UTF-16 code unit, so "Z" sorts before "a".
        return x.compareTo(y);
    }
}
