/*
 * Renders a contact row in the search results list and handles that row's "more" footer. bind
 * casts the result to ContactsSearchResult, sets the header, footer and section split from the
 * result's flags, and picks the title and subtitle text by where the keyword matched. It then
 * loads the avatar with Glide. A footer click reads the query back from a view tag and passes it
 * to openSearchPage, which opens a new GlobalSearchFragment that shows only contact results.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.im.ImResources;

import java.util.Collections;

public class ContactsSearchItem implements View.OnClickListener, ResultRenderer {

    @Override
    public void setupHolder(ResultViewHolder holder) {
        //do nothing
    }

    @Override
    public void bind(ResultViewHolder viewHolder, SearchResult result, TextHighlighter textHighlighter) {
        // The cast is unchecked, so a result of any other type throws ClassCastException here.
        ContactsSearchResult contactsSearchResult = (ContactsSearchResult) result;
        viewHolder.footer.setOnClickListener(this);
        // One renderer instance is the click listener for every holder, so each row's query is
        // stored on its footer view and read back in onClick.
        viewHolder.footer.setTag(ImResources.id.tag_global_search_keyword, result.getQuery());

        boolean headerVisible = contactsSearchResult.headerVisible;
        boolean footerVisible = contactsSearchResult.footerVisible;
        boolean moreVisible = contactsSearchResult.moreVisible;

        // The footer view follows moreVisible, while sectionSplit follows footerVisible.
        viewHolder.header.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        viewHolder.footer.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        viewHolder.sectionSplit.setVisibility(footerVisible ? View.VISIBLE : View.GONE);

        viewHolder.header.setText(ImResources.StringRes.contacts_search_result_header);
        viewHolder.footer.setText(ImResources.StringRes.contacts_search_result_more_tip);

        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.subtitle.setVisibility(View.VISIBLE);
        // There are three cases. With no matchText, the display name becomes the title and the
        // subtitle is hidden. If matchText contains the keyword, it becomes the highlighted title;
        // for example, keyword "li" and matchText "Alice" give a highlighted title and no
        // subtitle. Otherwise the branch below applies.
        if (TextUtils.isEmpty(contactsSearchResult.matchText)) {
            CharSequence highlightText = textHighlighter.highlight(contactsSearchResult.displayName);
            viewHolder.title.setText(highlightText != null ? highlightText : contactsSearchResult.displayName);
            viewHolder.subtitle.setVisibility(View.GONE);
        } else {
            CharSequence highlightText = textHighlighter.highlight(contactsSearchResult.matchText);
            if (highlightText != null) {
                viewHolder.title.setText(highlightText);
                viewHolder.subtitle.setVisibility(View.GONE);
            } else {
                // The keyword did not match the shown text, so it is highlighted in the nick line below
                String text = contactsSearchResult.matchText;
                viewHolder.title.setText(text);
                String nickPrefix = viewHolder.context.getString(ImResources.StringRes.nick_prefix);
                String prefix = TextUtils.isEmpty(nickPrefix) ? "" : nickPrefix;
                // If the prefixed name lacks the keyword as well, highlight returns null and the
                // subtitle shows empty text.
                viewHolder.subtitle.setText(textHighlighter.highlight(prefix + contactsSearchResult.displayName));
            }
        }

        viewHolder.title.setTagsDrawable(TagDrawables.forContact(contactsSearchResult.tags));
        // The default avatar shows while loading and when the load fails; the requested size is
        // the avatar view's current width and height.
        Glide.with(viewHolder.context)
                .load(contactsSearchResult.avatarUrl)
                .placeholder(ImResources.DrawableIds.icon_default_avatar)
                .error(ImResources.DrawableIds.icon_default_avatar)
                .override(viewHolder.avatar.getWidth(), viewHolder.avatar.getHeight())
                .into(viewHolder.avatar);
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when ClickUtils.isFastClick returns true.
        if (ClickUtils.isFastClick()) return;
        openSearchPage(v, (String) v.getTag(ImResources.id.tag_global_search_keyword));
    }

    /**
     * Subclasses may override this, but onClick itself is final. Only ContactsSearchFactory is
     * passed, so the new page lists contact results alone.
     */
    protected void openSearchPage(View v, String query) {
        SearchParameters parameters = SearchParameters.create(query);
        Bundle args = GlobalSearchFragment.createArguments(Collections.<Class<? extends SearchComponent>>singletonList(ContactsSearchFactory.class), parameters);
        ShellActivity.start(new ShellActivity.Config(v.getContext())
                .setTitleRes(ImResources.StringRes.contacts_search_result_more_tip)
                .setFragment(GlobalSearchFragment.class)
                .setArguments(args));
    }

}
