/*
 * Lists the live classes of one category from a provider passed in the arguments, and joins a
 * class when its row is tapped. loadItems fetches the page held in page on a background call and
 * maps each LiveClass to a display item. appendItems then replaces the list for page 1 and appends
 * later pages. The adapter calls hasMore and loadMore when its last row is bound, which drives the
 * next page. A tap on an enterable row fetches the user sign and the room detail in the
 * background. joinClass then builds the join info, launches the classroom and notifies the
 * LiveClassListener.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.ListStateView;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.live.LiveClass;
import com.drasavia.android.ptm.apps.biz.live.LiveRoomDetail;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.components.async.AsyncCallback;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

public class LiveClassListFragment extends BaseFragment implements LiveClassAdapter.LoadMoreListener, RecyclerItemClickHelper.ItemClickListener {

    /**
     * Implemented by the entrance screen, which reloads its lists on the next resume.
     */
    public interface LiveClassListener {
        void onClassJoined(LiveClassListFragment fragment);
    }

    private RecyclerView recyclerView;

    private LiveClassDataProvider dataProvider;
    private long studentId;
    private LiveClassListener listener;

    /**
     * category and studentId are replaced from the arguments. page is the next page to request: it
     * starts at 1 and advances after each successful load.
     */
    private int category = 1;
    private int page = 1;
    private int pageSize = 20;

    public static Bundle newArguments(LiveClassDataProvider provider, int category, long studentId) {
        Bundle args = new Bundle();
        args.putParcelable("extra_provider", provider);
        args.putInt("extra_category", category);
        args.putLong("extra_student_id", studentId);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_live_class_list;
    }

    @Override
    protected void initViews(View rootView) {
        Context context = rootView.getContext();
        recyclerView = rootView.findViewById(AppResources.IdRes.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter and click helper are installed before the arguments are read, so the list
        // exists even when nothing gets loaded.
        recyclerView.setAdapter(new LiveClassAdapter(this));
        RecyclerItemClickHelper.attach(recyclerView).setListener(this);

        Bundle args = getArguments();
        if (args == null) {
            // With no arguments the provider stays null and no load starts.
            return;
        }
        category = args.getInt("extra_category");
        dataProvider = args.getParcelable("extra_provider");
        studentId = args.getLong("extra_student_id");

        if (dataProvider != null) {
            loadItems();
        }
    }

    private void loadItems() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (dataProvider == null) {
            return;
        }
        // Later pages load as the user scrolls to the end, so they run without the blocking
        // progress.
        if (page == 1) {
            // only show progress for first load
            showProgress();
        }
        getLoadingHelper().execute(new Callable<List<LiveClassItem>>() {
            @Override
            public List<LiveClassItem> call() throws Exception {
                return fetchItems();
            }

            public List<LiveClassItem> fetchItems() throws Exception {
                // Uses the context captured when the load began and the page and category values
                // read at call time.
                List<LiveClass> liveClasses = dataProvider.fetch(context, category, page, pageSize);
                Mapper<LiveClass, LiveClassItem> mapper = new LiveClassItemMapper(context);
                return CollectionUtils.map(liveClasses, mapper);
            }
        }, new AsyncCallback<List<LiveClassItem>>() {
            @Override
            public void onResult(@Nullable List<LiveClassItem> items, @Nullable Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    assert items != null;
                    // page++ passes the page just loaded and then advances it. For example, the
                    // first result calls appendItems(items, 1) and leaves page at 2.
                    appendItems(items, page++);
                }
            }
        });
    }

    private void appendItems(List<LiveClassItem> items, int loadedPage) {
        LiveClassAdapter adapter = (LiveClassAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // the first page replaces the list, later pages are appended
            if (loadedPage == 1) {
                adapter.setItems(items);
            } else {
                adapter.appendItems(items);
            }
            // Any earlier empty view is removed first. A new one is set only when the adapter ends
            // up with no rows, using the provider's text for this category.
            ListStateView.clearState(recyclerView);
            if (adapter.isEmpty()) {
                ListStateView.setStateView(recyclerView,
                        EmptyViews.createEmptyViewWithImageAndTitle(getContext(),
                                AppResources.DrawableRes.empty_live_list, dataProvider.emptyTextOf(category)));
            }
        }
    }

    public void setListener(LiveClassListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasMore(LiveClassAdapter adapter) {
        // More exists while the provider's total for the category exceeds the rows shown. For
        // example, a total of 45 with 40 rows gives true and another page follows; at 45 rows it
        // gives false.
        return dataProvider.countOf(category) > adapter.getItemCount();
    }

    @Override
    public void loadMore(LiveClassAdapter adapter) {
        // The adapter argument is unused; the next page number comes from the page field.
        loadItems();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        final Context context = recyclerView.getContext();
        if (context == null) {
            return;
        }
        LiveClassAdapter adapter = (LiveClassAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        final LiveClassItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }

        // classes in these states can't be entered
        if (item.state == 4) {
            return;
        }
        if (item.state == 0) {
            return;
        }
        // State 3 is enterable only when the item is also marked joinable; every state not
        // rejected above goes on to the join.
        if (item.state == 3 && !item.joinable) {
            return;
        }

        showProgress();
        // Both repository reads run in the background; the classroom is launched from the result
        // callback.
        getLoadingHelper().execute(new Callable<JoinRequest>() {
            @Override
            public JoinRequest call() throws Exception {
                return buildRequest();
            }

            public JoinRequest buildRequest() throws Exception {
                return buildJoinRequest(context, item);
            }
        }, new AsyncCallback<JoinRequest>() {
            @Override
            public void onResult(@Nullable JoinRequest request, @Nullable Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    assert request != null;
                    // joinClass can throw, for example on an unknown class type. Its failure is
                    // handled like a loading failure, and the classroom is not launched.
                    try {
                        joinClass(request.token, request.liveClass);
                    } catch (Exception e) {
                        handleException(e);
                    }
                }
            }
        });
    }

    @NonNull
    private JoinRequest buildJoinRequest(Context context, LiveClassItem item) throws ApiException2, JSONException {
        // The room detail is looked up by the student id from the arguments together with the
        // tapped item's id.
        StudyReportRepository repo = StudyReportRepository.getInstance(context);
        String token = repo.getLiveUserSign();
        LiveRoomDetail clazz = repo.getLiveRoomInfo(studentId, item.id);
        return new JoinRequest(token, clazz);
    }

    @SuppressLint("SimpleDateFormat")
    private void joinClass(String token, LiveRoomDetail clazz) throws Exception {
        // Start and end dates are epoch milliseconds from the room detail, formatted in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        WcrClassJoinInfo.ClassInfo classInfo = new WcrClassJoinInfo.ClassInfo();
        classInfo.setClasstype(toClassType(clazz.getType()));
        classInfo.setSchedualStartTime(sdf.format(new Date(clazz.getStartDate())));
        classInfo.setSchedualEndTime(sdf.format(new Date(clazz.getEndDate())));
        classInfo.setClassState(toClassStatus(clazz.getStatus()));
        classInfo.setClassID(String.valueOf(clazz.getClassId()));
        // Duration is given in seconds: a class from 10:00 to 10:45 spans 2,700,000 ms, which
        // gives 2700.
        classInfo.setDuration((clazz.getEndDate() - clazz.getStartDate()) / 1000);
        // The class id also serves as the course id, and the room name serves as both course name
        // and title.
        classInfo.setCourseId(String.valueOf(clazz.getClassId()));
        classInfo.setCourseName(clazz.getName());
        classInfo.setClassTitle(clazz.getName());
        classInfo.setInstitutionID(String.valueOf(clazz.getInstitutionId()));
        classInfo.setWatermarkShow(WcrClassJoinInfo.ClassInfo.LOGO_WATERMARK_GONE);
        classInfo.setTeacherID(String.valueOf(clazz.getTeacherMemberId()));
        classInfo.setTeacherName(clazz.getTeacherName());
        classInfo.setTeacherAvatar(clazz.getTeacherAvatar());

        WcrClassJoinInfo.User user = new WcrClassJoinInfo.User();
        user.setUserToken(token);
        user.setUserId(String.valueOf(clazz.getCurrentMemberId()));
        // The joining user is always given the student role, with the current member's id and name
        // from the room detail.
        user.setUserRole("student");
        user.setUserName(clazz.getCurrentUserName());

        WcrClassJoinInfo joinInfo = new WcrClassJoinInfo();
        joinInfo.setUser(user);
        joinInfo.setClassInfo(classInfo);

        com.cytato.liveui.launcher.ClassLauncher.launch(getContext(), joinInfo);
        // Reached only if building the info and the launch both return normally, so a failed join
        // leaves the entrance screen's refresh flag unset.
        if (listener != null) {
            listener.onClassJoined(this);
        }
    }

    /**
     * Maps type codes 1, 2 and 3 to the launcher's one-to-one, small-class and big-class types.
     * Any other code throws with a readable message, which stops the join before launch.
     */
    private int toClassType(int type) throws Exception {
        switch (type) {
            case 1:
                return WcrClassJoinInfo.ClassInfo.TYPE_ONE_TO_ONE;
            case 2:
                return WcrClassJoinInfo.ClassInfo.TYPE_SMALL_CLASS;
            case 3:
                return WcrClassJoinInfo.ClassInfo.TYPE_BIG_CLASS;
        }
        throw new Exception(getString(AppResources.StringRes.unknown_live_type));
    }

    /**
     * Codes 1 to 3 map to prepare, ongoing and over. Every other code, including 0, becomes
     * CLASS_EXPIRE instead of failing.
     */
    private ClassStatus toClassStatus(int status) {
        switch (status) {
            case 1:
                return ClassStatus.CLASS_PREPARE;
            case 2:
                return ClassStatus.CLASS_ONGOING;
            case 3:
                return ClassStatus.CLASS_OVER;
        }
        return ClassStatus.CLASS_EXPIRE;
    }

    /**
     * Carries both results of the background step to the callback as one value.
     */
    private static class JoinRequest {
        final String token;
        final LiveRoomDetail liveClass;

        JoinRequest(String token, LiveRoomDetail liveClass) {
            this.token = token;
            this.liveClass = liveClass;
        }
    }

    private class LiveClassItemMapper implements Mapper<LiveClass, LiveClassItem> {
        private final Context context;

        private LiveClassItemMapper(Context context) {
            this.context = context;
        }

        @Override
        public LiveClassItem map(LiveClass source) {
            LiveClassItem item = new LiveClassItem(source);
            item.startTimeText = LiveTimeFormatter.formatDate(context, new Date(item.startTime));
            item.durationText = context.getString(AppResources.StringRes.fmt_minites, (int) Math.ceil(item.duration / 60f / 1000));
            return item;
        }
    }
}
