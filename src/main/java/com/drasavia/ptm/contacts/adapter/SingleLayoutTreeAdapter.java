/*
 * Indents each tree row by its node's level times getIndentWidth, which is 12dp unless a subclass
 * overrides it; for example, a level 3 node gets 36dp of left padding. The constructor is
 * protected and passes layout id 0, so the class is only created through subclasses.
 */
package com.drasavia.ptm.contacts.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.ptm.contacts.biz.ContactInfo;
import com.drasavia.ptm.contacts.biz.TreeNode;

public class SingleLayoutTreeAdapter<T extends ContactInfo> extends BaseQuickAdapter {

    protected SingleLayoutTreeAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNode(helper, (TreeNode<T>) item);
    }

    protected void bindNode(BaseViewHolder holder, TreeNode<T> item) {
        int level = item.getLevel();
        // Setting all four paddings resets any top, right or bottom padding from the layout to
        // zero.
        holder.itemView.setPadding(getIndentWidth() * level, 0, 0, 0);
    }

    /**
     * 缩进宽度,子类可重写
     */
    protected int getIndentWidth() {
        return DensityUtils.dp2px(12.0F);
    }

}
