/*
 * Search page for picking a forward target. Its arguments carry the names of the search component
 * classes, the search parameters and the pending forward object. initViews creates the components
 * from those names, gives the forward object to each one that is a ForwardComponent, and sets up
 * the search bar and the result list. A search runs on the keyboard search action, or at start
 * when the parameters carry a keyword. It queries each component's data source and shows the
 * merged results. A tapped result goes with the forward object to ForwardDispatcher, and activity
 * results are offered to ForwardComponents before the base class.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.ListStateView;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.widget.ClearEditText;
import com.drasavia.android.ptm.base.widget.RecyclerItemClickListener;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.search.SearchComponent;
import com.drasavia.android.ptm.im.ui.search.SearchParameters;
import com.drasavia.android.ptm.im.ui.search.SearchResult;
import com.drasavia.android.ptm.im.ui.search.SearchResultAdapter2;
import com.drasavia.android.ptm.im.ui.search.SearchViewFactory;
import com.drasavia.components.ui.statusbar.KeyboardHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 选择好友（群）作为消息转发的目标。
 */
public class ForwardTargetSearchFragment extends BaseFragment {

    /**
     * Default parameters: no keyword, at most 3 results, auto-search on, grouped results and an
     * empty-state view.
     */
    private static final SearchParameters defaultParameters;
    static {
        defaultParameters = new SearchParameters();
        defaultParameters.setKeyword(null);
        defaultParameters.setLimit(3);
        defaultParameters.setAutoSearch(true);
        defaultParameters.setGrouped(true);
        defaultParameters.setShowEmpty(true);
    }

    private List<SearchComponent> components;

    private ClearEditText searchBar;

    private RecyclerView recyclerView;

    private SearchResultAdapter2 adapter;

    private SearchParameters searchParameters;

    private ObjectPendingToForward forwardObject;

    private final SearchViewFactory searchHelper = new SearchViewFactory();

    /**
     * The default search combines contacts with ForwardSearchPage under the default parameters.
     */
    public static Bundle newArguments(ObjectPendingToForward forwardObject) {
        Bundle args = new Bundle();
        args.putParcelable("extra_object", forwardObject);
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(ForwardContactsSearchComponent.class.getName(),
                ForwardSearchPage.class.getName()));
        args.putStringArrayList("extra_components", strings);
        args.putParcelable("extra_search_parameters", defaultParameters);
        return args;
    }
    /**
     * Restricts the page to one component with the caller's parameters. The component is named by
     * class so it can be recreated from the Bundle.
     */
    public static Bundle newArguments(ObjectPendingToForward forwardObject,
                                      Class<? extends ForwardComponent> component,
                                      SearchParameters parameters) {
        Bundle args = new Bundle();
        args.putParcelable("extra_object", forwardObject);
        args.putStringArrayList("extra_components",
                new ArrayList<>(Collections.singletonList(component.getName())));
        args.putParcelable("extra_search_parameters", parameters);
        return args;
    }
    /**
     * Contacts only, with no auto-search and effectively no result limit (Integer.MAX_VALUE).
     */
    public static Bundle newContactsArguments(ObjectPendingToForward forwardObject) {
        SearchParameters parameters = new SearchParameters();
        parameters.setAutoSearch(false);
        parameters.setLimit(Integer.MAX_VALUE);
        return newArguments(forwardObject, ForwardContactsSearchComponent.class, parameters);
    }
    /**
     * Session search filtered by the extra group_type 1, unlimited and without auto-search.
     */
    public static Bundle newGroupChatArguments(ObjectPendingToForward forwardObject) {
        Bundle extras = new Bundle();
        extras.putInt("group_type", 1);
        SearchParameters parameters = new SearchParameters();
        parameters.setAutoSearch(false);
        parameters.setLimit(Integer.MAX_VALUE);
        parameters.setSession(extras);
        return newArguments(forwardObject, ForwardSearchPage.class, parameters);
    }
    /**
     * Same as newGroupChatArguments, but with group_type 2.
     */
    public static Bundle newGroupTypeTwoArguments(ObjectPendingToForward forwardObject) {
        Bundle extras = new Bundle();
        extras.putInt("group_type", 2);
        SearchParameters parameters = new SearchParameters();
        parameters.setAutoSearch(false);
        parameters.setLimit(Integer.MAX_VALUE);
        parameters.setSession(extras);
        return newArguments(forwardObject, ForwardSearchPage.class, parameters);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forward_target_search;
    }

    @Override
    protected void initViews(View contentView) {
        final Context context = contentView.getContext();
        Bundle arguments = getArguments();
        // Without arguments or a component list, the page closes at once and searchBar stays null.
        if (arguments == null) {
            finishActivity();
            return;
        }
        // The class loader is set first so this module's Parcelables can be read from the Bundle.
        arguments.setClassLoader(getClass().getClassLoader());
        ArrayList<String> strings = arguments.getStringArrayList("extra_components");
        if (strings == null) {
            finishActivity();
            return;
        }
        //根据传入的组件激活并初始化
        components = new SearchViewFactory().createComponents(strings);
        // The forward object is bound to the components before any view is set up.
        searchParameters = arguments.getParcelable("extra_search_parameters");
        forwardObject = arguments.getParcelable("extra_object");
        //绑定依赖
        CollectionUtils.forEachQuietly(components, new ForwardItemBinder(forwardObject));

        searchBar = (ClearEditText) contentView.findViewById(R.id.search_bar);
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search, and the keyboard is hidden
                // first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardHelper.hideKeyboard(v);
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        contentView.findViewById(R.id.cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(v);
                finishActivity();
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Expanded layout is used only when exactly one component is active and the parameters ask
        // for it.
        recyclerView.setAdapter(adapter = new SearchResultAdapter2(context, components, components.size() == 1 &&
                searchParameters.isExpanded()));

        RecyclerItemClickHelper.attachTo(recyclerView).setListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                final Context context = parent.getContext();
                SearchResultAdapter2 adapter = (SearchResultAdapter2) parent.getAdapter();
                // Taps on rows without an adapter item are ignored.
                if (adapter != null) {
                    SearchResult item = (SearchResult) adapter.getItem(position);
                    if (item != null) {
                        openResult(context, item);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards the early-return case in initViews, where no views were set up.
        if (searchBar == null) {
            return;
        }
        String query = searchParameters.getKeyword();
        // An empty keyword, as in the defaults, only focuses the bar. A preset keyword fills the
        // bar and searches right away.
        if (TextUtils.isEmpty(query)) {
            searchBar.requestFocus();
        } else {
            searchBar.setText(query);
            search(query);
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Components are asked in list order, and the first ForwardComponent that returns true
        // consumes the result. For example, ForwardContactsSearchComponent takes request 9999 when
        // it returns RESULT_OK.
        for (SearchComponent component : components) {
            if (component instanceof ForwardComponent) {
                if (((ForwardComponent) component).handleActivityResult(getActivity(), requestCode, resultCode, data)) {
                    return true;
                }
            }
        }
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    private void openResult(Context context, SearchResult result) {
        new ForwardDispatcher().dispatch(context, result, forwardObject);
    }

    private void search(String text) {
        // The query is trimmed, so "  ab " searches "ab". A blank query returns early and leaves
        // the current results in place.
        final String query = text.trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ArrayList<SearchResult> results = new ArrayList<>();
        final Context ctx = getContext();
        // An exception from one component stops the fold. Results already gathered from earlier
        // components are still shown.
        try {
            CollectionUtils.fold(results, components, new BiConsumer<ArrayList<SearchResult>, SearchComponent>() {
                @Override
                public void accept(ArrayList<SearchResult> newValue, SearchComponent oldValue) {
                    List<SearchResult> list = oldValue.getDataSource().search(ctx, query, searchParameters);
                    newValue.addAll(list);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The limit caps each group; under the defaults it is 3.
        adapter.updateResults(query, results, searchParameters.getLimit());

        // Any previous empty view is cleared before deciding whether a new one is needed.
        ListStateView.reset(recyclerView);
        if (adapter.isEmpty()) {
            ListStateView.setEmptyView(recyclerView, searchHelper.createNoResultView(ctx, query),
                    searchHelper.createLayoutParams());
        }
    }

    /**
     * 搜索组件绑定依赖
     */
    private class ForwardItemBinder implements Consumer<SearchComponent> {

        /**
         * Shared with each component that accepts it. Components that are not ForwardComponent are
         * skipped.
         */
        private final ObjectPendingToForward forwardObject;

        ForwardItemBinder(ObjectPendingToForward forwardObject) {
            this.forwardObject = forwardObject;
        }

        @Override
        public void accept(SearchComponent target) {
            if (target instanceof ForwardComponent) {
                ((ForwardComponent) target).setForwardObject(forwardObject);
            }
        }
    }
}
