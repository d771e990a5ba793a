/*
 * Shows one session's media messages as a four-column thumbnail grid, grouped under month headers
 * and a "this week" header. initViews reads the SessionDescription from the arguments, builds the
 * grid and its click handler, then calls loadMedia. loadMedia runs the repository query through
 * the loading helper, and on completion reverses the list, builds sections and hands them to the
 * adapter. A tapped thumbnail opens ChatMediaPreviewFragment for a result. When that screen
 * returns RESULT_CODE_PREVIEW_MEDIA, handleActivityResult opens the chat at the returned message
 * id.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.chat.mediapreview.ChatMediaPreviewFragment;
import com.drasavia.android.ptm.im.ui.model.MediaLabel;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.ui.statusbar.StatusBarHelper;
import com.drasavia.components.ui.titlebar.DefaultTitleBarConfig;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class MediaHistoryFragment extends BaseFragment {
    private static final String EXTRA_SESSION = "extra_session";
    /**
     * Key under which the preview's result Intent carries the chosen message id.
     */
    private static final String EXTRA_RESULT_MSG_ID = "extra_result_msg_id";
    /**
     * Used to start the preview, and checked together with RESULT_CODE_PREVIEW_MEDIA in
     * handleActivityResult.
     */
    private static final int REQUEST_CODE_PREVIEW_MEDIA = 10000;
    private static final int RESULT_CODE_PREVIEW_MEDIA = 100;

    private SessionDescription sessionDescription;
    private RecyclerView mediaRecyclerView;
    private MediaSectionAdapter mediaAdapter;
    private MediaSearchRepository mediaRepository = new MediaSearchRepository();
    /**
     * The click handler indexes this list by adapter position, so it must be the same list the
     * adapter shows. onComplete reassigns this field and calls setNewData with it in consecutive
     * steps.
     */
    private List<MediaSection> sections = new ArrayList<>();

    public static Bundle createArguments(SessionDescription description) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, description);
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getActivity() != null;
        // One colour is shared by the status bar and the title bar background so the two match.
        int blackColor = Color.parseColor("#3d3d3d");
        StatusBarHelper.setTranslucentStatusBarColor(getActivity(), blackColor);
        StatusBarHelper.enableDarkStatusBarIcons(getActivity());
        // This cast requires getTitleBar2 to return a DefaultTitleBarConfig.
        DefaultTitleBarConfig titleBarConfig = (DefaultTitleBarConfig) getTitleBar2();
        titleBarConfig.setBackgroundColor(blackColor);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarLayout(ViewGroup titleBar, IOSLikeTitleBar iOSLikeTitleBar) {
        // Clears the default views first, so the white back icon stands alone before the base
        // class lays out the bar.
        titleBar.removeAllViews();
        iOSLikeTitleBar.addIconButton(titleBar, R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        super.onTitleBarLayout(titleBar, iOSLikeTitleBar);
    }

    @Override
    public void onTitleBarCreated(ViewGroup titleBar, IOSLikeTitleBar iOSLikeTitleBar) {
        // Replaces the default contents with a title in white text, which suits the dark bar
        // colour set in onActivityCreated.
        titleBar.removeAllViews();
        TextView title = iOSLikeTitleBar.addTitle(titleBar, R.string.text_chat_media);
        title.setTextColor(getActivity().getResources().getColor(R.color.color_ffffff));
        super.onTitleBarCreated(titleBar, iOSLikeTitleBar);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_history;
    }

    @Override
    protected void initViews(View v) {
        Bundle bundle = getArguments();
        // Without arguments the method returns before the grid is set up, and sessionDescription
        // stays null.
        if (bundle == null) {
            return;
        }
        sessionDescription = bundle.getParcelable(EXTRA_SESSION);
        if (sessionDescription == null) {
            finishActivity();
            return;
        }

        Context context = getContext();
        // Each cell is a quarter of the screen width to match the four grid columns. For example,
        // 1080 pixels gives 270, the same value used when there is no context.
        int itemSize = context != null ? context.getResources().getDisplayMetrics().widthPixels / 4 : 270;

        mediaRecyclerView = v.findViewById(R.id.rv_media_history);
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mediaAdapter = new MediaSectionAdapter(R.layout.item_thumbnail_view, R.layout.item_thumbnail_view_header, sections, itemSize);
        mediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                // Positions index the sections list, which mixes headers with items, so a tap on a
                // header is ignored.
                final MediaSection mediaSection = sections.get(position);
                if (mediaSection.isHeader) {
                    return;
                }
                // The preview is told which message to show through the tapped label's sessionKey
                // and rowId.
                Bundle bundle = ChatMediaPreviewFragment.createArguments(mediaSection.t.sessionKey, mediaSection.t.rowId);
                ShellActivity.startForResult(REQUEST_CODE_PREVIEW_MEDIA, new ShellActivity.Config(getContext())
                        .setFragment(ChatMediaPreviewFragment.class).setArguments(bundle).fullScreenFlag().transparentStatusBarFlag().hideBackButtonFlag().hideTitleBarFlag());
            }
        });

        mediaRecyclerView.setAdapter(mediaAdapter);


        loadMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PREVIEW_MEDIA && resultCode == RESULT_CODE_PREVIEW_MEDIA) {
            // Falls back to -1 when the result carries no id. The data Intent itself is
            // dereferenced without a null check.
            long msgId = data.getLongExtra(EXTRA_RESULT_MSG_ID, -1);
            AppDelegateProxy.from(getContext()).joinSessionAtMessage(getContext(), sessionDescription, msgId);
        }
        // Returns true for every request and result code, not just the preview's.
        return true;
    }

    private void loadMedia() {

        // message types to query
        final List<String> types = new ArrayList<>();
        // The type codes are passed as strings because queryMessagesByTypes takes a List<String>.
        types.add(String.valueOf(2));
        types.add(String.valueOf(4));

        // The Callable runs the query, and onComplete receives either the items or the exception
        // thrown by it.
        getLoadingHelper().execute(new Callable<List<MediaLabel>>() {
            @Override
            public List<MediaLabel> call() throws Exception {
                return queryMedia();
            }

            List<MediaLabel> queryMedia() throws Exception {
                return mediaRepository.searchMedia(getContext(), sessionDescription.peerId, types);
            }
        }, new AsyncCallback<List<MediaLabel>>() {
            @Override
            public void onComplete(List<MediaLabel> items, Exception e) {
                if (e != null) {
                    handleException(e);
                } else {
                    assert items != null;
                    // buildSections reads its month range from the first and last elements. After
                    // this reversal the list must therefore run in messageTime order.
                    Collections.reverse(items);
                    sections = buildSections(items);
                    mediaAdapter.setNewData(sections);
                    // Scrolls to the last position, where buildSections puts the "this week" group
                    // after all month groups.
                    mediaRecyclerView.scrollToPosition(sections.size() - 1);
                }
            }
        });
    }


    /**
     * Builds headers and items. Items whose messageTime is strictly after the week start and before
     * now go to "this week" and are removed from allData so they are not repeated under a month.
     * The rest are grouped by month, and the current month is titled "this month". A group holding
     * only its header is dropped. allData is modified in place.
     */
    private List<MediaSection> buildSections(List<MediaLabel> allData) {
        Log.i("MediaHistory", "data size:" + allData.size());
        List<MediaSection> sections = new ArrayList<>();
        if (allData != null && allData.size() > 0) {
            List<MediaSection> thisWeekData = new ArrayList<>();
            thisWeekData.add(new MediaSection(true, getActivity().getString(R.string.this_week), false));
            long currentTimeMillis = System.currentTimeMillis();
            // Start of the current week, taken from AppUtils.DateUtils. It is the lower bound of
            // the "this week" test below.
            long weekTime = AppUtils.DateUtils.getWeekStart().getTime();
            for (MediaLabel label : allData) {
                long messageTime = label.messageTime;
                // Both bounds are strict. An item stamped exactly at weekTime, or at or after the
                // current time, stays in allData and falls into a month group.
                if (messageTime < currentTimeMillis && messageTime > weekTime) { //该条数据是否属于本周
                    MediaSection section = new MediaSection(label);
                    thisWeekData.add(section);
                }
            }

            List<MediaLabel> thisWeekLable = new ArrayList<>();
            List<MediaLabel> allMouthData = new ArrayList<>();
            thisWeekLable.clear();
            allMouthData.clear();
            if (thisWeekData.size() > 1) {
                for (MediaSection section : thisWeekData) {
                    if (!section.isHeader) {
                        thisWeekLable.add(section.t);
                    }
                }
                // Drops this week's labels from allData, so the month loop below sees only the
                // rest. For example, with items from two months ago, last month and yesterday,
                // only the first two remain here.
                if (allData.containsAll(thisWeekLable)) {
                    allData.removeAll(thisWeekLable);
                }
            }
            Log.i("MediaHistory", "allMouthData size:" + allData.size());
            if (allData.size() > 0) {
                // The month range comes from the first and last remaining elements, so allData
                // must be ordered by messageTime.
                List<String> monthString = AppUtils.DateUtils.listMonthsBetween(allData.get(0).messageTime, allData.get(allData.size() - 1).messageTime);
                // formatMonth, listMonthsBetween and toMonthString must produce strings of the
                // same form. If they did not, no month would match the "this month" title or any
                // item.
                String currentMouthString = AppUtils.DateUtils.formatMonth(System.currentTimeMillis());
                for (String month : monthString) {
                    List<MediaSection> singleMouthData = new ArrayList<>();
                    if (currentMouthString.equals(month)) {
                        singleMouthData.add(new MediaSection(true, getActivity().getString(R.string.this_mouth), false));
                    } else {
                        singleMouthData.add(new MediaSection(true, month, false));
                    }
                    // Each month scans the whole of allData, so the work grows as months times
                    // items.
                    for (MediaLabel item : allData) {
                        if (AppUtils.DateUtils.toMonthString(item.messageTime).equals(month)) {
                            singleMouthData.add(new MediaSection(item));
                        }
                    }
                    if (singleMouthData.size() > 1) {
                        sections.addAll(singleMouthData);
                    }
                }
            }
            // The "this week" group is added after every month group, so it ends up last in the
            // grid. In the example above, the result is the header and item for two months ago,
            // then last month's, then "this week" with yesterday's item.
            if (thisWeekData.size() > 1) {
                sections.addAll(thisWeekData);
            }
        }
        return sections;
    }


}
