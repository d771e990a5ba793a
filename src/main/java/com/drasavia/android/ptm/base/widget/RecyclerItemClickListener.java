/*
 * Forwards RecyclerView item clicks to onItemClick unless AppUtils.ClickUtils.isFastClick()
 * reports the click as too quick, in which case it is dropped.
 */
package com.drasavia.android.ptm.base.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.AppUtils;
import com.drasavia.android.ptm.base.RecyclerSupport;

/**
 * RecyclerView的item点击事件拦截处理. 通过代理实现.<P>
 * 拦截连续快速的点击事件.
 */
public abstract class RecyclerItemClickListener implements RecyclerSupport.RecyclerItemClickHelper.ItemClickListener {
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        if (AppUtils.ClickUtils.isFastClick()) {
            return;
        }
        onItemClick(recyclerView, position, view);
    }

    public abstract void onItemClick(RecyclerView recyclerView, int position, View view);
}
