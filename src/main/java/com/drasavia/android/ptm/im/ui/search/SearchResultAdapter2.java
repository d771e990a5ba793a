/*
 * Lists search results and draws each row through the first component whose matches accepts it.
 * updateResults replaces the rows and sets the highlight keyword, while setData appends a page;
 * both set hasMore when the row count reaches the limit. A load-more view on the last row calls
 * back to the listener, which fetches and appends the next page.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.components.BaseListAdapter;
import com.drasavia.android.ptm.im.ImResources;

import java.util.List;

public class SearchResultAdapter2 extends BaseListAdapter {
    private final KeywordHighlighter highlighter;
    /**
     * True until the first update; it is then recomputed from each batch's size.
     */
    private boolean hasMore = true;
    private OnLoadMoreListener listener;
    private final List<SearchComponent> components;
    private final boolean showLoadMore;

    public SearchResultAdapter2(Context context, List<SearchComponent> components, boolean showLoadMore) {
        // One highlighter is shared by all rows, so every row is highlighted with the latest
        // keyword.
        highlighter = new KeywordHighlighter(context.getResources().getColor(ImResources.ColorIds.color_FF6214));
        this.components = components;
        this.showLoadMore = showLoadMore;
    }

    public void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void updateResults(String key, List<SearchResult> searchResults, int defaultLimit) {
        highlighter.setKeyword(key);
        // A full batch counts as possibly more: with limit 3, three results set hasMore and two
        // clear it.
        hasMore = searchResults.size() >= defaultLimit;
        setItems(searchResults);
    }

    public void setData(List<SearchResult> results, int defaultLimit) {
        hasMore = results.size() >= defaultLimit;
        appendItems(results);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ResultViewHolder vh = new ResultViewHolder(parent.getContext());
        // The listener is read at click time, so one set after the holders are created still
        // works.
        vh.loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore(SearchResultAdapter2.this);
                }
            }
        });
        // Every component prepares every holder, because any holder may later show any kind of
        // row.
        CollectionUtils.forEachQuietly(components, new Consumer<SearchComponent>() {
            @Override
            public void accept(SearchComponent component) {
                component.getBinder().setupHolder(vh);
            }
        });
        return vh;
    }

    @Override
    public void bindItem(Object item, RecyclerView.ViewHolder v, int position) {
        final SearchResult itemData = (SearchResult) item;
        // Components are tried in list order, and the first match wins.
        SearchComponent component = CollectionUtils.findMatch(components, new Predicate<SearchComponent>() {
            @Override
            public boolean test(SearchComponent component) {
                return component.matches(itemData);
            }
        });
        // A row that no component matches throws instead of being shown blank.
        if (component == null) {
            throw new RuntimeException("GlobalSearchComponent not found to render this item");
        }

        ResultViewHolder vh = (ResultViewHolder) v;
        // The arrow is hidden before the renderer runs, so a renderer may show it again.
        vh.arrow.setVisibility(View.GONE);
        component.getBinder().bind(vh, itemData, highlighter);

        // Load more needs the adapter flag, a full last batch and the last position, and is hidden
        // everywhere else because holders are reused.
        if (showLoadMore && hasMore && position == getItemCount() - 1) {
            vh.loadMoreView.setVisibility(View.VISIBLE);
        } else {
            vh.loadMoreView.setVisibility(View.GONE);
        }

    }

    public interface OnLoadMoreListener {
        void onLoadMore(SearchResultAdapter2 adapter);
    }
}
