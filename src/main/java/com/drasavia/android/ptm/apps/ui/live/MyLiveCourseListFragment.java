/*
 * Fragment listing the live courses of one child for one status, both taken from its arguments.
 * initView reads the arguments, sets up the RecyclerView and click handling, then starts
 * loadCourses, which fetches courses through BizManager via the loading helper and wraps each one
 * in a LiveCourseItem. On success showCourses installs a new MyLiveCourseListAdapter and shows an
 * empty view when the list is empty. A tap opens the course through LiveClassLauncher only when it
 * has at least one lesson. The adapter builds each row from the course's cover, name, dates and
 * lesson count.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.EmptyViewHelper;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.BizManager;
import com.drasavia.android.ptm.apps.biz.live.LiveCourse;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.image.ResizeTransformation;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.EmptyViewFactory;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.components.task.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyLiveCourseListFragment extends BaseFragment {
    /**
     * Read from the arguments in initView; openCourse passes it to LiveClassLauncher.
     */
    private long childUserId;
    /**
     * Course status filter; 2 selects finished courses, and any other value uses the non-finished
     * texts.
     */
    private int status;
    private RecyclerView recyclerView;

    /**
     * The keys here must match those read in initView, or the fragment gets default values of 0.
     */
    public static Bundle newArguments(long childId, int status) {
        Bundle args = new Bundle();
        args.putLong("extra_child_user_id", childId);
        args.putInt("extra_status", status);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_live_course_list;
    }

    @Override
    protected void initView(View rootView) {
        Bundle args = getArguments();
        // Without arguments there is no child or status to query, so the fragment closes itself.
        if (args == null) {
            finish();
            return;
        }
        Context context = rootView.getContext();
        childUserId = args.getLong("extra_child_user_id");
        status = args.getInt("extra_status");

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // No item animator, so rows appear without animation when the adapter is replaced.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerItemClickHelper.addTo(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The adapter is set only in showCourses; position indexes the same list the
                // adapter was built from.
                MyLiveCourseListAdapter adapter = (MyLiveCourseListAdapter) recyclerView.getAdapter();
                assert adapter != null;
                LiveCourseItem item = adapter.getItem(position);
                assert item != null;
                // openCourse ignores courses with no lessons, matching the disabled button drawn
                // for them.
                openCourse(item.liveCourse);
            }
        });

        loadCourses(context, status);
    }

    private void loadCourses(Context context, int status) {
        // The callable builds the item list and the callback receives either that list or the
        // error, never acting on both.
        getLoadingHelper().execute(new Callable<List<LiveCourseItem>>() {
            @Override
            public List<LiveCourseItem> call() throws Exception {
                return queryCourses();
            }

            List<LiveCourseItem> queryCourses() throws Exception {
                // CollectionUtils.map takes an untyped Mapper, so each element is cast to
                // LiveCourse and wrapped one to one in a LiveCourseItem.
                return CollectionUtils.map(
                        BizManager.getInstance(context).getMyLiveCourses(status),
                        new Mapper() {
                            @Override
                            public Object map(Object o) {
                                return toLiveCourseItem((LiveCourse) o);
                            }

                            LiveCourseItem toLiveCourseItem(LiveCourse liveCourse) {
                                return new LiveCourseItem(liveCourse);
                            }
                        }
                );
            }
        }, new TaskCallback<List<LiveCourseItem>>() {
            @Override
            public void onComplete(List<LiveCourseItem> result, Exception error) {
                if (error != null) {
                    // On failure the adapter and empty view are left untouched.
                    handleException(error);
                } else {
                    showCourses(context, status, result);
                }
            }
        });
    }

    private void showCourses(Context context, int status, List<LiveCourseItem> liveCourseList) {
        // A new adapter is built on every load rather than updating the old one.
        MyLiveCourseListAdapter adapter = new MyLiveCourseListAdapter(context, status, liveCourseList);
        recyclerView.setAdapter(adapter);
        // Any empty view from an earlier load is removed first, so it reappears only when this
        // result is empty.
        EmptyViewHelper.hide(recyclerView);

        if (adapter.getItemCount() == 0) {
            EmptyViewHelper.show(
                    recyclerView,
                    EmptyViewFactory.create(
                            getContext(),
                            R.drawable.empty_live_list,
                            getEmptyTextRes(status)
                    )
            );
        }
    }

    private void openCourse(LiveCourse liveCourse) {
        // Zero lessons means nothing to join, so the tap does nothing.
        if (liveCourse.getLessonCount() > 0) {
            LiveClassLauncher liveClassLauncher = new LiveClassLauncher(this);
            liveClassLauncher.launch(childUserId, liveCourse);
        }
    }

    private int getEmptyTextRes(int status) {
        // status 2 lists finished courses
        if (status == 2) {
            return R.string.empty_finished_course_list;
        }
        return R.string.empty_non_finished_course_list;
    }

    /**
     * Wraps a LiveCourse and turns its times and counts into display text for one row.
     */
    private static class LiveCourseItem {
        final LiveCourse liveCourse;

        LiveCourseItem(LiveCourse liveCourse) {
            this.liveCourse = liveCourse;
        }

        @SuppressLint("DefaultLocale")
        CharSequence formatTimeRange(SimpleDateFormat simpleDateFormat) {
            // Start and end dates are each rendered with the given format, then a tab, then the
            // lesson count; with 12 lessons the tail reads 共12课次.
            return String.format(
                    "%s ～ %s\t共%d课次",
                    simpleDateFormat.format(new Date(liveCourse.getStartTime())),
                    simpleDateFormat.format(new Date(liveCourse.getEndTime())),
                    liveCourse.getLessonCount()
            );
        }

        CharSequence formatNextClassDesc(Context context, SimpleDateFormat simpleDateFormat) {
            // Both the start time and the duration must be positive; otherwise the row shows empty
            // text rather than a made-up time.
            if (liveCourse.getNextClassStartTime() > 0 && liveCourse.getNextClassDuration() > 0) {
                String startTime = simpleDateFormat.format(new Date(liveCourse.getNextClassStartTime()));
                // Integer division truncates: a duration of 5400 gives "90", and 119 gives "1".
                return context.getString(R.string.next_class_desc, startTime, String.valueOf(liveCourse.getNextClassDuration() / 60));
            }
            return "";
        }
    }

    /**
     * Binds LiveCourseItem rows for one status; the date formats and image transform are created
     * once per adapter and reused for every row.
     */
    private static class MyLiveCourseListAdapter extends BaseQuickAdapter<LiveCourseItem, BaseViewHolder> {
        final Context context;
        final int status;
        /**
         * Each cover is resized to 335 by 190 dp first, then its top corners are rounded with a 16
         * dp radius; the order matters because the rounding applies to the resized image.
         */
        final Transformation imageOptions = new MultiTransformation<>(
                new ResizeTransformation(DensityUtils.dp2px(335), DensityUtils.dp2px(190)),
                new RoundedCornersTransformation(DensityUtils.dp2px(16), 0, RoundedCornersTransformation.CornerType.TOP));

        @SuppressLint("SimpleDateFormat")
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

        @SuppressLint("SimpleDateFormat")
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd HH:mm");

        MyLiveCourseListAdapter(Context context, int status, List<LiveCourseItem> liveCourseList) {
            super(R.layout.item_my_live_course, liveCourseList);
            this.context = context;
            this.status = status;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, LiveCourseItem liveCourseItem) {
            bindItem(baseViewHolder, liveCourseItem);
        }

        protected void bindItem(BaseViewHolder holder, LiveCourseItem item) {
            // The same default cover is shown while loading and when the load fails, including a
            // missing URL.
            RequestBuilder requestBuilder = Glide.with(context).load(item.liveCourse.getCoverUrl())
                    .placeholder(R.drawable.bg_default_live_cover)
                    .error(R.drawable.bg_default_live_cover)
                    .transform(imageOptions);
            requestBuilder.into((ImageView) holder.getView(R.id.iv_course_cover_image));

            holder.setText(R.id.tv_course_name, item.liveCourse.getName());
            holder.setText(R.id.tv_course_next_class_desc, item.formatNextClassDesc(context, dateTimeFormat));
            TextView statusButton = holder.getView(R.id.status_button);
            // Rows are recycled, so every branch sets the description, the button's text, enabled
            // state and icon, and the visibility of the next-class line; skipping any of these
            // would leave values from the previous course bound to that row.
            if (item.liveCourse.getLessonCount() == 0) {
                // A finished course with no lessons reads as canceled and shows no join icon.
                if (status == 2) {
                    holder.setText(R.id.tv_course_desc, R.string.no_lessons_for_finished_course);
                    statusButton.setText(R.string.lessions_canceled);
                    statusButton.setEnabled(false);
                    statusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.setText(R.id.tv_course_desc, R.string.no_lessons_for_non_finished_course);
                    statusButton.setText(R.string.enter);
                    statusButton.setEnabled(false);
                    // A future course with no lessons shows the join icon but keeps the button
                    // disabled.
                    statusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_join_class_small, 0);
                }
                holder.setVisible(R.id.tv_course_next_class_desc, false);
            } else {
                holder.setText(R.id.tv_course_desc, item.formatTimeRange(dateFormat));
                holder.setVisible(R.id.tv_course_next_class_desc, true);
                statusButton.setText(R.string.enter);
                statusButton.setEnabled(true);
                statusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_join_class_small, 0);
            }
        }
    }
}
