/*
 * Contract for list entries that expose the key used to sort them.
 */
package com.drasavia.ptm.contacts.biz.index;

/**
 * 按拼音排序的列表项
 */
public interface ListItem {
    String getSortKey();
}
