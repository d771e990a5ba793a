package com.drasavia.android.ptm.base.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerItemClickHelper} under the name the session list uses.
 */
public class RecyclerHelper extends RecyclerItemClickHelper {
    private RecyclerHelper(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
