/*
 * Creates the search components from class names and builds the list's state views: the hint, the
 * no-result message and their shared layout size.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.components.TextTruncator;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.im.ImResources;

import java.util.ArrayList;
import java.util.List;

public class SearchViewFactory {

    // Components are instantiated from their class names
    public List<SearchComponent> createComponents(ArrayList<String> componentNames) {
        // Each name must be a SearchComponent class with an accessible no-argument constructor;
        // reflection failures are rethrown unchecked, and the order of names is kept.
        return CollectionUtils.map(componentNames, new Mapper<String, SearchComponent>() {
            @Override
            public SearchComponent map(String className) {
                try {
                    return (SearchComponent) Class.forName(className).newInstance();
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public View createHintView(Context context) {
        return EmptyViews.createEmptyView(context, ImResources.StringRes.hint_global_search);
    }

    /**
     * The keyword goes through TextTruncator(12, "...") before it is put into the format string,
     * and the formatted text is then parsed as HTML.
     */
    public View createNoResultView(Context context, String text) {
        TextTruncator truncator = new TextTruncator(12, "...");
        String truncation = truncator.truncate(text);
        View noResult = EmptyViews.createEmptyViewWithTitle(context, Html.fromHtml(context.getString(ImResources.StringRes.global_search_no_result, truncation)));
        noResult.setBackgroundColor(Color.WHITE);
        return noResult;
    }

    /**
     * The state views fill the width at a fixed 100dp height.
     */
    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(100));
    }

}
