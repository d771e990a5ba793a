package com.drasavia.android.ptm.base.widget;

/**
 * {@link RecyclerItemClickListener} under the name the session list uses.
 */
public abstract class OnItemClickListener extends RecyclerItemClickListener {
}
