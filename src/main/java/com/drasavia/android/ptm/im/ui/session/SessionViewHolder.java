/*
 * Base row holder for session lists; it stores the item view's Context once at construction for
 * subclasses.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SessionViewHolder<T> extends RecyclerView.ViewHolder {

	protected final Context context;

	public SessionViewHolder(View itemView) {
		super(itemView);

		context = itemView.getContext();
	}
}
