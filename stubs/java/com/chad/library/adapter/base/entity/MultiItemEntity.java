// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an item that tells BaseMultiItemQuickAdapter its view type.
package com.chad.library.adapter.base.entity;

/**
 * An item of a multi-type list; its type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
