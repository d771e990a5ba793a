package com.drasavia.android.ptm.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView helpers under the names some callers import them by.
 */
public class RecyclerSupport {

    public static class RecyclerItemClickHelper extends com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper {
        private RecyclerItemClickHelper(RecyclerView recyclerView) {
            super(recyclerView);
        }
    }
}
