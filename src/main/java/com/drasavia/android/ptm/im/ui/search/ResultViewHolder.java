/*
 * One search-result row. The constructor inflates layout_search_result without a parent and looks
 * up each sub-view that renderers fill. The fields are package-private, so renderers such as
 * StrangerResultRenderer write to them directly. The context is kept for string formatting and
 * image loading.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;

public class ResultViewHolder extends RecyclerView.ViewHolder {
	final Context            context;
	TextView                 header;
	TextView                 footer;
	PTMTagsTextView          title;
	TextView                 subtitle;
	TextView					timeView;
	ImageView                avatar;
	View                     sectionSplit;
	TextView                 loadMoreView;
	SessionStrangerTarget    sessionTarget;
	SenderStrangerTarget     senderTarget;
	View                     sessionDescriptionView;
	ImageView                arrow;


	/**
	 * Each cast assumes the view type declared in the layout, and a mismatch throws
	 * ClassCastException while the holder is being built.
	 */
	public ResultViewHolder(Context context) {
		super(View.inflate(context, ImResources.layout.layout_search_result, null));
		this.context = context;
		header = (TextView) itemView.findViewById(ImResources.id.header);
		footer = (TextView) itemView.findViewById(ImResources.id.footer);
		title = (PTMTagsTextView) itemView.findViewById(ImResources.id.title);
		subtitle = (TextView) itemView.findViewById(ImResources.id.subtitle);
		timeView = (TextView) itemView.findViewById(ImResources.id.tv_timestamp);
		avatar = (ImageView) itemView.findViewById(ImResources.id.avatar);
		sectionSplit = itemView.findViewById(ImResources.id.section_split);
		loadMoreView = (TextView) itemView.findViewById(ImResources.id.tv_load_more);
		sessionTarget = (SessionStrangerTarget) itemView.findViewById(ImResources.id.session_stranger_target);
		senderTarget = (SenderStrangerTarget) itemView.findViewById(ImResources.id.sender_stranger_target);
		sessionDescriptionView = itemView.findViewById(ImResources.id.header_session_description);
		// Starts hidden, so only a renderer that asks for it shows it; StrangerResultRenderer.bind
		// does this only for actionable, selectable results.
		sessionDescriptionView.setVisibility(View.GONE);
		arrow = (ImageView) itemView.findViewById(ImResources.id.iv_arrow);
	}
}
