/*
 * Search screen for the history of one chat, with two modes that share one search box. In keyword
 * mode, searchKeyword queries the StrangerSearchFactory data source and shows results in
 * recyclerView, and onLoadMore appends further pages. In file mode, entered through showFileList,
 * the peer's file messages are loaded once into fileList, and filterFiles narrows that list in
 * memory. The edit text's stable hint records the mode: when it equals the file string, a search
 * action filters files and cancel returns to the quick buttons; otherwise cancel closes the
 * screen. The media and date buttons open MediaHistoryFragment and SearchMessageByDateFragment for
 * the same session.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.components.ListStateView;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.AppUtils;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.RecyclerSupport;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.RecyclerItemClickListener;
import com.drasavia.android.ptm.fileview.FileOpener;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.search.GlobalSearchEditText;
import com.drasavia.android.ptm.im.ui.search.SearchParameters;
import com.drasavia.android.ptm.im.ui.search.SearchResult;
import com.drasavia.android.ptm.im.ui.search.SearchResultAdapter2;
import com.drasavia.android.ptm.im.ui.search.SearchResultRouter;
import com.drasavia.android.ptm.im.ui.search.SearchViewFactory;
import com.drasavia.android.ptm.im.ui.search.StrangerSearchFactory;
import com.drasavia.components.ui.statusbar.KeyboardHelper;
import com.drasavia.ptm.contacts.adapter.ContentLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, SearchResultAdapter2.OnLoadMoreListener {

   /**
    * Bundle key for the SessionDescription. createArguments writes it and initViews reads it.
    */
   private static final String EXTRA_SESSION_KEY = "extra_session_key";
   private View fastSearchLayout;
   private GlobalSearchEditText searchEditText;
   private TextView tvCancel, tvMedia, tvDate, tvFile;
   private SessionDescription sessionDescription;


   private RecyclerView recyclerView;
   private SearchResultAdapter2 searchAdapter;


   private RecyclerView fileRecyclerView;
   private MessageFileAdapter fileAdapter;

   private FileSearchRepository fileSearchRepository = new FileSearchRepository();
   /**
    * Null until showFileList runs. filterFiles and resetSearch read it only in file mode, which
    * showFileList is the step that enters.
    */
   private List<SearchResult> fileList;

   /**
    * Supplies the data source for both searchKeyword and onLoadMore, and is also the single option
    * handed to searchAdapter.
    */
   private StrangerSearchFactory searchOption = new StrangerSearchFactory(false);


   private final SearchViewFactory emptyViewFactory = new SearchViewFactory();

   public static Bundle createArguments(SessionDescription description) {
      Bundle bundle = new Bundle();
      bundle.putParcelable(EXTRA_SESSION_KEY, description);
      return bundle;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_chat_history;
   }

   @Override
   protected void initViews(final View view) {
      Bundle bundle = getArguments();
      // With no bundle at all, setup continues and sessionDescription stays null. With a bundle
      // lacking the session, the screen closes.
      if (bundle != null) {
         sessionDescription = bundle.getParcelable(EXTRA_SESSION_KEY);
         if (sessionDescription == null) {
            finishActivity();
            return;
         }
      }

      tvCancel = view.findViewById(R.id.tv_cancel);
      tvMedia = view.findViewById(R.id.tv_media);
      tvDate = view.findViewById(R.id.tv_date);
      tvFile = view.findViewById(R.id.tv_file);
      fastSearchLayout = view.findViewById(R.id.fast_search_layout);
      searchEditText = view.findViewById(R.id.edit_search);
      searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               KeyboardHelper.hideSoftInput(searchEditText);
               // The stable hint must not be null here. Matching the file string sends the text to
               // the in-memory file filter instead of the keyword search.
               if (searchEditText.getStableHint().equals(getString(R.string.file))) {
                  filterFiles(v.getText().toString());
               } else {
                  searchKeyword(v.getText().toString());
               }

               return true;
            }
            return false;
         }
      });


      recyclerView = view.findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
      recyclerView.setAdapter(searchAdapter = new SearchResultAdapter2(view.getContext(), Collections.singletonList(searchOption), true));
      searchAdapter.setListener(this);
      RecyclerSupport.RecyclerItemClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickListener() {

         @Override
         public void onItemClick(final RecyclerView parent, int position, View v) {
            Context context = parent.getContext();
            SearchResultAdapter2 adapter = (SearchResultAdapter2) parent.getAdapter();
            if (adapter == null) {
               return;
            }
            // Taps on positions with no item do nothing. Other taps go to SearchResultRouter with
            // no extra argument.
            SearchResult result = (SearchResult) adapter.getItem(position);
            if (result == null) {
               return;
            }
            new SearchResultRouter().route(context, result, null);
         }
      });


      fileRecyclerView = view.findViewById(R.id.recycler_view_file);
      fileRecyclerView.setLayoutManager(new ContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
      fileAdapter = new MessageFileAdapter(getContext(), R.layout.item_file);
      fileRecyclerView.setAdapter(fileAdapter);
      fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The file adapter holds FileSearchItem objects from searchFiles, so this cast holds
            // for every row shown.
            FileSearchItem item = (FileSearchItem) adapter.getItem(position);
            try {
               // The context must be a BaseActivity. A FileOpenException is shown as a short toast
               // rather than passed on.
               FileOpener.open((BaseActivity) getContext(), item.getDownloadUrl(), item.getFileName(),
                       item.getFileType(), 0, item.getFileSize());
            } catch (FileOpener.FileOpenException e) {
               Toast.makeText(getContext(), getContext().getString(R.string.file_open_error), Toast.LENGTH_SHORT).show();
            }
         }
      });

      tvCancel.setOnClickListener(this);
      tvMedia.setOnClickListener(this);
      tvDate.setOnClickListener(this);
      tvFile.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      // A second tap within the fast-double-click window is dropped for every button.
      if (AppUtils.ClickUtils.isFastDoubleClick()) {
         return;
      }
      if (v == tvCancel) {
         resetSearch();
         return;
      }
      if (v == tvMedia) {
         Bundle bundle = MediaHistoryFragment.createArguments(sessionDescription);
         ShellActivity.start(new ShellActivity.Config(getContext())
                 .setFragment(MediaHistoryFragment.class).setTitleRes(R.string.text_chat_media).setArguments(bundle));
      }

      if (v == tvDate) {
         ShellActivity.start(new ShellActivity.Config(getContext())
                 .setFragment(SearchMessageByDateFragment.class).setArguments(SearchMessageByDateFragment.newArguments(sessionDescription)).hideTitleBarFlag());
      }

      if (v == tvFile) {
         showFileList();
         return;
      }
   }

   /**
    * Runs a keyword search within this session. The trimmed text is searched, highlighted and
    * shown in the no-result view. Blank or whitespace-only input does nothing.
    */
   private void searchKeyword(String keyword0) {
      Context context = getContext();
      if (context == null) {
         return;
      }
      // Leading and trailing spaces are removed, so "  cat " is searched, highlighted and reported
      // as "cat".
      String realKeyword = keyword0.trim();
      if (TextUtils.isEmpty(realKeyword)) {
         return;
      }

      fastSearchLayout.setVisibility(View.GONE);
      fileRecyclerView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);


      SearchParameters parameters = buildSearchParameters(realKeyword);
      // The search runs inline in this call, and its results reach the adapter right after it
      // returns.
      List<SearchResult> data = searchOption.getDataSource().search(context, realKeyword, parameters);
      searchAdapter.updateResults(realKeyword, data, parameters.getLimit());
      // Hides any no-result view left from an earlier search before deciding whether to show one
      // for this keyword.
      ListStateView.hideEmptyView(recyclerView);
      if (searchAdapter.isEmpty()) {
         View emptyView = emptyViewFactory.createNoResultView(context, realKeyword);
         ListStateView.showEmptyView(recyclerView, emptyView, emptyViewFactory.createLayoutParams());
      }
   }

   private SearchParameters buildSearchParameters(String query) {
      SearchParameters searchParameters = SearchParameters.create(query);
      searchParameters.setSession(sessionDescription);
      return searchParameters;
   }

   @Override
   public void onLoadMore(SearchResultAdapter2 adapter) {
      Context context = getContext();
      // The keyword is re-read from the edit text. It matches the term searchKeyword used only if
      // the text has not changed since.
      String keyword = searchEditText.getText().toString().trim();
      // The item at the last adapter position is the anchor passed to searchMore, and that same
      // position is redrawn after setData.
      int index = adapter.getItemCount() - 1;
      SearchResult lastResult = (SearchResult) adapter.getItem(index);

      SearchParameters searchParameters = buildSearchParameters(keyword);
      List<SearchResult> moreData = searchOption.getDataSource().searchMore(context, keyword, searchParameters, lastResult);
      adapter.setData(moreData, searchParameters.getLimit());
      adapter.notifyItemChanged(index);
   }


   /**
    * Enters file mode: shows the file list, marks the edit text with the file stable hint and
    * clears its text and hint. The peer's file messages (content type 12) are loaded and kept in
    * fileList so later filtering needs no new query.
    */
   private void showFileList() {
      fastSearchLayout.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
      fileRecyclerView.setVisibility(View.VISIBLE);
      searchEditText.setFileStableHint(getString(R.string.file));
      searchEditText.setText("");
      searchEditText.setHint("");
      KeyboardHelper.hideSoftInput(searchEditText);

      // The query runs in this call. The unfiltered result is stored so filterFiles can narrow it
      // without querying again.
      final List<SearchResult> fileRecords = fileSearchRepository.searchFiles(getContext(), sessionDescription.peerId, 12);
      this.fileList = fileRecords;
      // Shows the "no content" view when the peer has no file messages. filterFiles swaps it for a
      // no-result view that names the keyword.
      fileAdapter.setEmptyView(createEmptyView());
      fileAdapter.setNewData(fileRecords);
   }


   private void filterFiles(final String keyword) {
      // The match is a case-sensitive substring test. "Report.pdf" is kept for "port" but not for
      // "report", and an empty keyword keeps every item with a non-null name.
      final List<SearchResult> keeps = CollectionUtils.filter(fileList, new Predicate<SearchResult>() {
         @Override
         public boolean test(SearchResult searchResult) {
            FileSearchItem fileSearchItem = (FileSearchItem) searchResult;
            fileSearchItem.setContent(keyword);
            String fileName = fileSearchItem.getFileName();
            return fileName != null && fileName.indexOf(keyword) != -1;
         }
      });

      // Built fresh for each filter, so the message shows the keyword just searched.
      View emptyView = emptyViewFactory.createNoResultView(getContext(), keyword);
      emptyView.setLayoutParams(emptyViewFactory.createLayoutParams());
      fileAdapter.setEmptyView(emptyView);
      fileAdapter.setNewData(keeps);
   }


   private View createEmptyView() {
      View emptyView = EmptyViews.createEmptyView(getActivity(), R.string.null_content);
      emptyView.setLayoutParams(emptyViewFactory.createLayoutParams());
      emptyView.setBackgroundColor(Color.WHITE);
      return emptyView;
   }

   private void resetSearch() {
      // In file mode, cancel restores the quick-search buttons, clears the file hint and text,
      // empties fileList and reopens the keyboard. In any other mode it finishes the activity.
      if (searchEditText.getStableHint().equals(getString(R.string.file))) {
         fastSearchLayout.setVisibility(View.VISIBLE);
         recyclerView.setVisibility(View.GONE);
         // Both lists are hidden, so earlier keyword results stay off screen until the next
         // search.
         fileRecyclerView.setVisibility(View.GONE);
         searchEditText.setFileStableHint("");
         searchEditText.setHint(getString(R.string.search));
         searchEditText.setText("");
         fileList.clear();
         KeyboardHelper.showSoftInput(searchEditText);
      } else {
         finishActivity();
      }
   }


}
