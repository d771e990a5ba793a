/*
 * Shows a month-by-month calendar of one chat session's history and opens the chat at the first
 * message of a tapped day. The session travels from newArguments to initViews in the fragment
 * arguments. The calendar waits for the first weekday header cell to be laid out and sizes the
 * adapter's cells from that measurement. It then loads the months on a later message-loop turn.
 * loadCalendarData turns each month into a 31-slot day mask and pads every gap between consecutive
 * months with blank months, so the list runs unbroken from the first month to the last; taps come
 * back through onDateSelected.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.components.ViewUtils;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.TitleBarFragment;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.CalendarDate;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.YearMonth;
import com.drasavia.android.ptm.im.R;
import com.drasavia.components.ui.system.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据日期查询聊天记录Fragment
 *
 */
public class SearchMessageByDateFragment extends TitleBarFragment implements CalendarMonthAdapter.DateSelectListener {
    
    /**
     * Pairs with initViews, which reads the session back under the same "extra_session" key.
     */
    public static Bundle newArguments(SessionDescription session) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_session", session);

        return bundle;
    }

    private SessionDescription sessionDescription;
    private RecyclerView recyclerView;
    private ViewGroup weekDaysContainer;
    private CalendarMonthAdapter adapter;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        assert getActivity() != null;
        int titleBarColor = Color.parseColor("#f2f2f2");
        StatusBarUtils.setStatusBarColor(getActivity(), titleBarColor);

        getBackTitleBar().setTitle(getString(R.string.search_message_by_date));
        getBackTitleBar().setBackgroundColor(titleBarColor);
        refreshTitleBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_message_by_date;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        // Without arguments the method returns before any view is looked up, so the calendar is
        // never built and the fields stay null.
        if (bundle == null) {
            return;
        }

        sessionDescription = bundle.getParcelable("extra_session");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //weekDaysContainer是日期表格的列头
        weekDaysContainer = (ViewGroup) view.findViewById(R.id.v_week_days);

        //经过一系列计算调整日历表的宽度
        setupLayoutListener();
    }

    @Override
    // 日期被选中，跳转到选中日期的聊天记录
    @SuppressLint("DefaultLocale")
    public void onDateSelected(int year, int month, int dayOfMonth) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // 数据库根据条件搜索选中日期的聊天记录表
        ChatInfo chatMessage = DaoFactory.getInstance(context).getMessageDao().getMessage(sessionDescription.sessionId, sessionDescription.peerId, year, month, dayOfMonth);
        if (chatMessage != null) {
            // The chat opens anchored at the day's first message.
            AppDelegateProxy.from(context).joinSessionAtMessage(context, sessionDescription, chatMessage.getId());
        }
    }

    private void setupLayoutListener() {
        //周一、周二.....列头
        final TextView weekDayView = (TextView) weekDaysContainer.getChildAt(0);
        weekDayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                // Removing itself first means the adapter is created only once, although later
                // layouts of the cell would fire the listener again.
                weekDayView.removeOnLayoutChangeListener(this);

                // Free horizontal space in the header cell after its label text; half of it, less
                // 2dp, goes to the adapter. Example: a 120px cell with 40px of text gives 80, so
                // the adapter gets 40 minus 2dp in pixels.
                float singleDateWidth = (weekDayView.getMeasuredWidth() - weekDayView.getPaint().measureText(weekDayView.getText().toString()));
                recyclerView.setAdapter(adapter = new CalendarMonthAdapter(getContext(), singleDateWidth / 2f - DensityUtils.dpToPx(2)));
                adapter.setListener(SearchMessageByDateFragment.this);

                // Loading is posted rather than run inside onLayoutChange, so the database reads
                // and setItems happen outside the layout pass.
                weekDayView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCalendarData();
                    }
                });
            }
        });
    }

    private void loadCalendarData() {
        Context context = getContext();

        final MessageDataSource repository = DaoFactory.getInstance(context).getMessageDao();
        // Year-month entries for this session; the gap filling below reads them as if they were in
        // ascending order.
        List<YearMonth> dateRanges = repository.getMessageParts(sessionDescription.sessionId, sessionDescription.peerId);
        Mapper<YearMonth, WeekDay> converter = new Mapper<YearMonth, WeekDay>() {
            @Override
            public WeekDay map(YearMonth input) {
                List<CalendarDate> days = repository.getMessageDates(sessionDescription.sessionId, sessionDescription.peerId, input.getYear(), input.getMonth());
                // Slot day-1 is set to 1 for each day returned for the month, so day 1 maps to
                // index 0 and day 31 to index 30; all other slots stay 0.
                byte[] weekDays = new byte[31];
                for (CalendarDate day : days) {
                    weekDays[day.getDay() - 1] = (byte) 1;
                }

                return new WeekDay(input.getYear(), input.getMonth(), weekDays);
            }
        };

        // adapter is created only in the layout listener, so nothing is loaded before that
        // listener has run.
        if (adapter != null) {
            List<WeekDay> rawWeekDays = CollectionUtils.map(dateRanges, converter);
            List<WeekDay> weekDays = new ArrayList<>();
            int length = rawWeekDays.size();
            // j runs one ahead of i and points at the next month, so the gap between each pair can
            // be filled; the last month has no successor and adds no padding.
            for (int i = 0, j = 1; i < length; i++, j++) {
                WeekDay weekDay = rawWeekDays.get(i);
                weekDays.add(weekDay);

                if (j < length) {
                    // 补全空白的日历面板
                    WeekDay nextWeekDay = rawWeekDays.get(j);
                    // Example, same year: months 3 and 7 add blank months 4, 5 and 6. Across
                    // years: month 11 of year Y followed by month 2 of year Y+2 adds month 12 of
                    // Y, all twelve months of Y+1, then month 1 of Y+2.
                    if (weekDay.year == nextWeekDay.year) {
                        weekDays.addAll(buildDays(weekDay.year, weekDay.month, nextWeekDay.month));
                    } else {
                        weekDays.addAll(buildDays(weekDay.year, weekDay.month, 13));
                        weekDays.addAll(buildDaysAcrossMonths(weekDay.year, nextWeekDay.year));
                        weekDays.addAll(buildDays(nextWeekDay.year, 0, nextWeekDay.month));
                    }
                }
            }
            adapter.setItems(weekDays);
            // The last entry is the latest month, so the calendar opens on the most recent
            // history.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

            if (adapter.isEmpty()) {
                showEmptyView(context);
            }
        }
    }

    private void showEmptyView(Context context) {
        View emptyView = EmptyViews.createEmptyView(context, R.string.no_chat_history);
        ViewUtils.setEmptyView(recyclerView, emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(100)));
    }

    /**
     * Returns blank months for the open range start < month < end, each with an all-zero 31-day
     * mask; start 0 begins at January and end 13 stops after December, and end <= start + 1 gives
     * an empty list.
     */
    private List<WeekDay> buildDays(int year, int start, int end) {
        List<WeekDay> weekDayList = new ArrayList<>();
        for (int i = start + 1; i < end; i++) {
            byte[] weekDays = new byte[31];
            WeekDay weekDay = new WeekDay(year, i, weekDays);
            weekDayList.add(weekDay);
        }

        return weekDayList;
    }

    /**
     * Takes years: returns twelve blank months for each year strictly between start and end, and
     * nothing when the years are equal or adjacent.
     */
    private List<WeekDay> buildDaysAcrossMonths(int start, int end) {
        List<WeekDay> weekDayList = new ArrayList<>();
        for (int i = start + 1; i < end; i++) {
            weekDayList.addAll(buildDays(i, 0, 13));
        }

        return weekDayList;
    }
    
}
