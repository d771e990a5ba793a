package com.drasavia.android.ptm.base.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;

/**
 * {@link RecyclerItemClickHelper} under the name some lists use.
 */
public class ItemClickSupport extends RecyclerItemClickHelper {

    public interface OnItemClickListener extends ItemClickListener {
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
