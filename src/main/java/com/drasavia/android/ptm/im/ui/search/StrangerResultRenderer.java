/*
 * Renders stranger-message search hits. bind fills the parts of a row it has at hand (highlighted
 * text, relative date, default avatar) and then starts two asynchronous loads through
 * StrangerActions, one for the sender and one for the session. The results come back to the
 * per-holder callbacks that setupHolder installs. SenderStrangerBinder sets the title and sender
 * avatar, and SessionStrangerBinder fills the session description row, so setupHolder must run on
 * a holder before bind.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.android.ptm.dateformat.RelativeDateFormatter;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.util.Date;

public class StrangerResultRenderer implements ResultRenderer {

	/**
	 * When false, the session description row stays hidden for every result.
	 */
	private boolean actionEnabled;

	public StrangerResultRenderer(boolean actionEnabled) {
		this.actionEnabled = actionEnabled;
	}

	public StrangerResultRenderer() {
		this.actionEnabled = true;
	}

	@Override
	public void setupHolder(ResultViewHolder holder) {
		// Each callback holds this holder, so a finished load writes into the row that owns the
		// target view.
		holder.senderTarget.setCallback(new SenderStrangerBinder(holder));
		holder.sessionTarget.setCallback(new SessionStrangerBinder(holder));
		holder.sessionDescriptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void bind(ResultViewHolder holder, SearchResult result,
			TextHighlighter keywordHighlighter) {
		// Only StrangerSearchResult is accepted; any other result type throws ClassCastException.
		StrangerSearchResult stranger = (StrangerSearchResult) result;
		holder.footer.setVisibility(View.GONE);
		holder.header.setVisibility(View.GONE);
		holder.sectionSplit.setVisibility(View.GONE);

		// For results from StrangerSearcher, only the first hit of the first page is selectable,
		// so only that row can show the description.
		holder.sessionDescriptionView
				.setVisibility(actionEnabled && stranger.isSelectable() ? View.VISIBLE : View.GONE);

		holder.subtitle.setText(keywordHighlighter.highlight(stranger.getText()));
		// Reset to the default before loading, so a recycled holder does not keep the previous
		// result's avatar until the sender load replaces it. The title is set only by
		// SenderStrangerBinder.
		holder.avatar.setImageResource(ImResources.DrawableIds.icon_default_avatar);
		holder.timeView.setText(MessageConverter.formatRelative(RelativeDateFormatter
				.withoutTime(holder.context), new Date(stranger.getTimestamp())));
		// Both targets come from the result's cached getters, so rebinding the same result reuses
		// the same source objects.
		StrangerActions.load(com.bumptech.glide.Glide.with(holder.context), stranger.getSenderTarget(),
				holder.senderTarget);
		StrangerActions.load(com.bumptech.glide.Glide.with(holder.context), stranger.getSessionTarget(),
				holder.sessionTarget);
	}

	private static class SenderStrangerBinder implements
			StrangerCallback<SenderStrangerTarget, StrangerDetail> {
		final ResultViewHolder holder;

		SenderStrangerBinder(ResultViewHolder viewHolder) {
			this.holder = viewHolder;
		}

		@Override
		public void onLoaded(SenderStrangerTarget target, StrangerDetail info) {
			holder.title.setText(info.getNickName());
			com.bumptech.glide.Glide.with(holder.context)
					.load(info.getAvatarUrl())
					.placeholder(ImResources.DrawableIds.icon_default_avatar)
					.error(ImResources.DrawableIds.icon_default_avatar)
					.transform(AvatarTransformation.avatarSmall())
					.into(holder.avatar);
		}
	}

	private class SessionStrangerBinder implements
			StrangerCallback<SessionStrangerTarget, SessionStrangerInfo> {
		final ResultViewHolder holder;

		public SessionStrangerBinder(ResultViewHolder viewHolder) {
			this.holder = viewHolder;
		}

		@Override
		public void onLoaded(SessionStrangerTarget target, SessionStrangerInfo info) {
			View view = holder.sessionDescriptionView;
			ImageView avatar = (ImageView) view.findViewById(ImResources.id.image_view);
			TextView textView = (TextView) view.findViewById(ImResources.id.text_view);
			textView.setText(holder.context.getString(ImResources.StringRes.fmt_messages_in_session,resolveDisplayName(info)));
			// Type 2 goes through AvatarLoader keyed by user id. Every other type loads the URL
			// with Glide, showing the default avatar as placeholder and on error.
			if(info.getType() == 2){
				AvatarLoader.load(holder.context, info.getUserId(), info.getAvatarUrl(), avatar);
			}else{
				com.bumptech.glide.Glide.with(holder.context)
						.load(info.getAvatarUrl())
						.placeholder(ImResources.DrawableIds.icon_default_avatar)
						.error(ImResources.DrawableIds.icon_default_avatar)
						.transform(AvatarTransformation.avatarSmall())
						.into(avatar);
			}
		}

		/**
		 * Prefers the remark name and falls back to the plain name when the remark is null or
		 * empty.
		 */
		protected String resolveDisplayName(SessionStrangerInfo info) {
			String name = info.getRemarkName();
			if (TextUtils.isEmpty(name)) {
				name = info.getName();
			}
			return name;
		}
	}
}
