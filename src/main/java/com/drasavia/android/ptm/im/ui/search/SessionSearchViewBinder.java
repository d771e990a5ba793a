/*
 * Fills a ResultViewHolder row with a session result and opens the full session result list from
 * the footer. setupHolder attaches one avatar callback per holder. bind starts loading stranger
 * info into holder.sessionTarget, whose callback fills the avatar and title once the data arrives.
 * bind also sets the header, more footer, section split and subtitle from the result's flags and
 * match count.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.util.Collections;

/**
 * 会话搜索结果的解析
 */
public class SessionSearchViewBinder implements View.OnClickListener, ResultRenderer {

    @Override
    public void setupHolder(ResultViewHolder holder) {
        holder.sessionTarget.setCallback(new SessionAvatarCallback(holder));
    }

    @Override
    public void bind(ResultViewHolder holder, SearchResult item, TextHighlighter highlighter) {
        String keyword = item.getQuery();
        // The keyword is stored as a view tag, so one binder instance can act as the click
        // listener for every row's footer.
        holder.footer.setOnClickListener(this);
        holder.footer.setTag(ImResources.id.tag_global_search_keyword, keyword);

        SessionSearchResult sessionResult = (SessionSearchResult) item;
        StrangerActions.load(Glide.with(holder.context), sessionResult.getStrangerTarget(), holder.sessionTarget);
        holder.header.setVisibility(sessionResult.headerVisible ? View.VISIBLE : View.GONE);
        holder.footer.setVisibility(sessionResult.moreVisible ? View.VISIBLE : View.GONE);
        holder.sectionSplit.setVisibility(sessionResult.footerVisible ? View.VISIBLE : View.GONE);
        holder.header.setText(ImResources.StringRes.session_search_result_header);
        holder.footer.setText(ImResources.StringRes.session_search_result_more_tip);
        holder.subtitle.setVisibility(View.VISIBLE);
        // Several matches show a count, so 5 matches fill the count format with 5; a single match
        // shows the message text with the keyword highlighted.
        if (sessionResult.matchCount > 1) {
            holder.subtitle.setText(holder.context.getString(ImResources.StringRes.fmt_count_chat_results, sessionResult.matchCount));
        } else {
            holder.subtitle.setText(highlighter.highlight(sessionResult.title));
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Opens a new search page with default parameters for the keyword, limited to the session
        // component and titled with the more tip.
        SearchParameters parameters = SearchParameters.create((String) v.getTag(ImResources.id.tag_global_search_keyword));
        Bundle args = GlobalSearchFragment.createArguments(Collections.<Class<? extends SearchComponent>>singletonList(SearchProviderFactory.class), parameters);
        ShellActivity.start(new ShellActivity.Config(v.getContext())
                .setTitleRes(ImResources.StringRes.session_search_result_more_tip)
                .setFragment(GlobalSearchFragment.class)
                .setArguments(args)
        );
    }

    /**
     * One per holder; it writes into that holder whenever a load targeting holder.sessionTarget
     * completes.
     */
    protected static class SessionAvatarCallback implements StrangerCallback<SessionStrangerTarget, SessionStrangerInfo> {

        final ResultViewHolder holder;
        final Context context;

        public SessionAvatarCallback(ResultViewHolder holder) {
            this.holder = holder;
            this.context = holder.context;
        }

        @Override
        public void onLoaded(SessionStrangerTarget target, SessionStrangerInfo data) {
            // Uses the nickname unless it is null or empty, then falls back to the name.
            String nickName = !TextUtils.isEmpty(data.getNickName()) ? data.getNickName() : data.getName();
            int role = TagDrawables.forSession(data.getTags());
            // Type 1 loads the avatar URL directly with the small avatar transformation, using the
            // default avatar as both placeholder and error image. Every other type goes through
            // AvatarLoader with the info's id.
            if (data.getType() == 1) {
                Glide.with(context).load(data.getAvatarUrl())
                        .placeholder(ImResources.DrawableIds.icon_default_avatar)
                        .error(ImResources.DrawableIds.icon_default_avatar)
                        .transform(AvatarTransformation.avatarSmall())
                        .into(holder.avatar);
            } else {
                AvatarLoader.load(context, data.getId(), data.getAvatarUrl(), holder.avatar);
            }
            holder.title.setText(nickName);
            holder.title.setTagsDrawable(role);
        }
    }
}
