/*
 * Hosts the search screen. It builds its components and parameters from fragment arguments,
 * searches every component and shows the merged results in a RecyclerView through
 * SearchResultAdapter2. createArguments writes component class names and parameters into a Bundle;
 * initViews reads them back, creates the components by class name and sets up the adapter. The
 * title bar callbacks then add a search box and a cancel button, and either run the search at once
 * or wait for input. Row clicks go to SearchResultRouter, and load-more clicks ask the first
 * component for the next page.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.components.ListStateView;
import com.drasavia.android.components.SimpleTextWatcher;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.RecyclerItemClickListener;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.components.ui.statusbar.KeyboardHelper;
import com.drasavia.components.ui.titlebar.TitleBar;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlobalSearchFragment extends BaseFragment implements SearchResultAdapter2.OnLoadMoreListener {


    /**
     * A single shared instance, used when only component classes are given. It sets no keyword, a
     * limit of 3, grouped and expanded results, and search enabled.
     */
    private static final SearchParameters DEFAULT_PARAMETERS;

    static {
        DEFAULT_PARAMETERS = new SearchParameters();
        DEFAULT_PARAMETERS.setKeyword(null);
        DEFAULT_PARAMETERS.setLimit(3);
        DEFAULT_PARAMETERS.setGrouped(true);
        DEFAULT_PARAMETERS.setExpanded(true);
        DEFAULT_PARAMETERS.setSearchEnabled(true);
    }

    /**
     * Components travel as class names so that SearchViewFactory can re-create them by reflection.
     * A null parameters or extraData leaves its key out, and initViews then reads null for it.
     */
    public static Bundle createArguments(List<Class<? extends SearchComponent>> components, SearchParameters parameters, Parcelable extraData) {
        Mapper<Class<? extends SearchComponent>, String> componentNameMapper = new Mapper<Class<? extends SearchComponent>, String>() {
            @Override
            public String map(Class<? extends SearchComponent> searchComponentClass) {
                return searchComponentClass.getName();
            }
        };
        Bundle value = new Bundle();
        value.putStringArrayList("extra_components", new ArrayList<>(CollectionUtils.map(components, componentNameMapper)));
        if (parameters != null) {
            value.putParcelable("extra_search_parameters", parameters);
        }
        if (extraData != null) {
            value.putParcelable("extra_data", extraData);
        }
        return value;
    }

    public static Bundle createArguments(List<Class<? extends SearchComponent>> components, SearchParameters parameters) {
        return createArguments(components, parameters, null);
    }

    public static Bundle createArguments(List<Class<? extends SearchComponent>> components) {
        return createArguments(components, DEFAULT_PARAMETERS, null);
    }

    /**
     * Builds arguments for contact, message and provider components, in that order, which is also
     * the order of their results.
     */
    public static Bundle createDefaultArguments() {
        return createArguments(Arrays.asList(ContactsSearchFactory.class, MessageSearchFactory.class, SearchProviderFactory.class));
    }

    /**
     * searchParameters and extraData stay null until initViews reads the arguments; components
     * keeps the order of the class names.
     */
    private final SearchViewFactory viewFactory = new SearchViewFactory();
    private GlobalSearchEditText searchEditText;
    private RecyclerView resultList;
    private SearchResultAdapter2 adapter;
    private List<SearchComponent> components;
    private SearchParameters searchParameters;
    private Parcelable extraData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TitleBar titleBar = getTitleBar();
        assert titleBar != null;
        // refreshTitleBar runs after the width setting so the rebuilt bar uses it.
        titleBar.getTitleBarView().setLeftViewAndRightViewWidthEquals(false, false);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarCreated(ViewGroup frameLayout, IOSLikeTitleBar titleBar) {
        // Returns early while searchParameters is null, so nothing happens unless initViews has
        // already read the arguments.
        if (searchParameters == null) return;
        // With isShowHistory set, the title bar's views are replaced by a search box; otherwise
        // the keyword from the parameters is searched with no box.
        if (searchParameters.isShowHistory()) {
            frameLayout.removeAllViews();
            searchEditText = new GlobalSearchEditText(frameLayout.getContext());
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action runs a query, so typing alone never
                    // searches. The keyboard is hidden first.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        KeyboardHelper.hideSoftInput(searchEditText);
                        search(v.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
            searchEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the box shows the hint view again over the list.
                    if (s.length() == 0) {
                        showHintView();
                    }
                }
            });
            // The box fills the title bar's width at a fixed 32dp height.
            frameLayout.addView(searchEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(32)));

            FragmentActivity activity = getActivity();
            // With no keyword, the screen shows the hint, focuses the box and asks for the
            // keyboard. With a keyword, it fills the box, moves the cursor to the end, searches at
            // once and keeps the keyboard hidden.
            if (TextUtils.isEmpty(searchParameters.getKeyword())) {
                showHintView();
                searchEditText.requestFocus();
                if (activity != null) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            } else {
                if (!TextUtils.isEmpty(searchParameters.getDisplayName())) {
                    // A non-empty display name is set as the box's stable hint before the keyword
                    // text is filled in.
                    searchEditText.setStableHint(searchParameters.getDisplayName());
                }
                searchEditText.setText(searchParameters.getKeyword());
                searchEditText.setSelection(searchParameters.getKeyword().length());
                search(searchParameters.getKeyword());
                if (activity != null)
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        } else {
            // Without a search box the given keyword is searched right away
            search(searchParameters.getKeyword());
        }
    }

    @Override
    public void onTitleBarLayout(ViewGroup titleBarContainer, IOSLikeTitleBar titleBar) {
        super.onTitleBarLayout(titleBarContainer, titleBar);
        // Keeps the title bar container at least 12dp wide.
        titleBarContainer.setMinimumWidth(DensityUtils.dp2px(12));
    }

    @Override
    public void onTitleBarUpdated(ViewGroup titleRight, IOSLikeTitleBar titleBar) {
        if (searchParameters == null) {
            return;
        }
        // The cancel button is added only when search is enabled, and it finishes the host
        // activity.
        if (searchParameters.isSearchEnabled()) {
            titleBar.addTextButton(titleRight, ImResources.StringRes.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.finishHostActivity(v);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return ImResources.layout.fragment_global_search;
    }

    @Override
    protected void initViews(View contentView) {
        // Without arguments or a component list there is nothing to search, so the host activity
        // is finished.
        Bundle args = getArguments();
        if (args == null) {
            finishActivity();
            return;
        }
        // The class loader is set before any Parcelable is read, so that SearchParameters and
        // extraData can be unmarshalled as the app's own classes.
        args.setClassLoader(getClass().getClassLoader());
        ArrayList<String> componentNames = args.getStringArrayList("extra_components");
        if (componentNames == null) {
            finishActivity();
            return;
        }

        final Context context = contentView.getContext();
        components = viewFactory.createComponents(componentNames);
        searchParameters = args.getParcelable("extra_search_parameters");
        extraData = args.getParcelable("extra_data");

        resultList = contentView.findViewById(ImResources.id.recycler_view);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        // Load more is offered only with exactly one component and expanded parameters, which is
        // why loadMoreItems can always use the first component.
        resultList.setAdapter(adapter = new SearchResultAdapter2(context, components, (components.size() == 1) && searchParameters != null && searchParameters.isExpanded()));
        adapter.setListener(this);

        // A click on a row's body goes through the router; footer and load-more clicks are handled
        // by their own listeners.
        RecyclerItemClickHelper.attach(resultList).setOnItemClickListener(new RecyclerItemClickListener() {

            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                Context context = recyclerView.getContext();
                SearchResultAdapter2 adapter = (SearchResultAdapter2) recyclerView.getAdapter();
                if (adapter != null) {
                    SearchResult item = (SearchResult) adapter.getItem(position);
                    if (item != null) {
                        openItem(context, item);
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground, if a search box was created.
        if (searchEditText != null) {
            KeyboardHelper.hideSoftInput(searchEditText);
        }
    }

    @Override
    public void onLoadMore(SearchResultAdapter2 withAdapter) {
        loadMoreItems(withAdapter);
    }

    /**
     * extraData from the arguments, possibly null, goes to the router with every clicked result.
     */
    private void openItem(final Context context, SearchResult result) {
        new SearchResultRouter().route(context, result, extraData);
    }

    private void showHintView() {
        // The old state view is removed first so that only one state view is shown at a time.
        ListStateView.removeStateView(resultList);
        ListStateView.showStateView(resultList, viewFactory.createHintView(getContext()), viewFactory.createLayoutParams());
    }

    /**
     * Only reached from paths that have already checked searchParameters for null. Input is
     * trimmed first, so "  bob " searches "bob", and blank input is ignored. Each component is
     * queried in list order and the results are joined into one list. An exception from any data
     * source is printed, and the adapter still gets whatever the list holds at that point. An
     * empty adapter shows the no-result view for the keyword.
     */
    private void search(String text) {
        final String key = text.trim();
        if (TextUtils.isEmpty(key)) return;

        ArrayList<SearchResult> datas = new ArrayList<>();
        final Context context = getContext();
        try {
            CollectionUtils.fold(datas, components, new BiConsumer<ArrayList<SearchResult>, SearchComponent>() {
                @Override
                public void accept(ArrayList<SearchResult> datas, SearchComponent component) {
                    List<SearchResult> searchResults = component.getDataSource().search(context, key, searchParameters);
                    datas.addAll(searchResults);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.updateResults(key, datas, searchParameters.getLimit());

        ListStateView.removeStateView(resultList);
        if (adapter.isEmpty()) {
            ListStateView.showStateView(resultList, viewFactory.createNoResultView(getContext(), key), viewFactory.createLayoutParams());
        }
    }

    /**
     * Pages from the last row: its query and the row itself go to searchMore of the first
     * component, and the new rows are appended. For example, with 3 rows the row at index 2 is the
     * anchor and is then rebound, so its load-more view hides because it is no longer the last
     * row.
     */
    private void loadMoreItems(SearchResultAdapter2 withAdapter) {
        Context context = getContext();
        int itemCount = withAdapter.getItemCount();
        SearchResult lastItem = (SearchResult) withAdapter.getItem(itemCount - 1);
        if (lastItem == null) return;
        List<SearchResult> datas = components.get(0).getDataSource().searchMore(context, lastItem.getQuery(), searchParameters, lastItem);
        adapter.setData(datas, searchParameters.getLimit());
        adapter.notifyItemChanged(itemCount - 1);
    }


}
