/*
 * Renders a group row and handles its "more" footer. bind casts the result to GroupSearchResult,
 * sets the header, footer and split from the result's flags, and loads the avatar by session key.
 * It shows the group name field as a highlighted title with tag icons and hides the subtitle. A
 * footer click reads the query from a view tag and opens a GlobalSearchFragment limited to
 * MessageSearchFactory results.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;

import java.util.Collections;

public class GroupSearchItem implements View.OnClickListener, ResultRenderer {

    @Override
    public void setupHolder(ResultViewHolder holder) {
        //do nothing
    }

    @Override
    public void bind(ResultViewHolder viewHolder, SearchResult result, TextHighlighter textHighlighter) {
        // The cast is unchecked, so only GroupSearchResult instances may be bound here.
        GroupSearchResult rosterSearchResult = (GroupSearchResult) result;

        viewHolder.footer.setOnClickListener(this);
        // The query rides on the footer because this one instance is the listener for every row.
        viewHolder.footer.setTag(ImResources.id.tag_global_search_keyword, result.getQuery());

        boolean headerVisible = rosterSearchResult.headerVisible;
        boolean footerVisible = rosterSearchResult.footerVisible;
        boolean moreVisible = rosterSearchResult.moreVisible;

        // The footer view follows moreVisible, while sectionSplit follows footerVisible.
        viewHolder.header.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        viewHolder.footer.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        viewHolder.sectionSplit.setVisibility(footerVisible ? View.VISIBLE : View.GONE);

        viewHolder.header.setText(ImResources.StringRes.groups_search_result_header);
        viewHolder.footer.setText(ImResources.StringRes.groups_search_result_more_tip);

        // AvatarLoader receives both the session key and the URL, which is null when none was set.
        AvatarLoader.load(viewHolder.context, rosterSearchResult.sessionKey, rosterSearchResult.avatarUrl, viewHolder.avatar);

        // The subtitle field holds the group name and is shown as the title, highlighted when it
        // contains the keyword and plain otherwise.
        CharSequence highlightText = textHighlighter.highlight(rosterSearchResult.subtitle);
        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.title.setText(highlightText != null ? highlightText : rosterSearchResult.subtitle);
        // The tag icons come from the flags that MessageSearchProvider sets.
        viewHolder.title.setTagsDrawable(TagDrawables.forGroup(rosterSearchResult.flags));

        viewHolder.subtitle.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;
        // Unlike the contact renderer, this onClick can be overridden.
        openGroupSearch(v,(String) v.getTag(ImResources.id.tag_global_search_keyword));
    }

    protected void openGroupSearch(View v, String query) {
        SearchParameters parameters = SearchParameters.create(query);
        Bundle args = GlobalSearchFragment.createArguments(Collections.<Class<? extends SearchComponent>>singletonList(MessageSearchFactory.class),parameters);
        ShellActivity.start(new ShellActivity.Config(v.getContext())
                .setTitleRes(ImResources.StringRes.groups_search_result_more_tip)
                .setFragment(GlobalSearchFragment.class)
                .setArguments(args));
    }

}
