/*
 * Shows the current account's upload tasks in a list, lets the user retry or delete them, and
 * keeps the rows current from event-bus messages. initViews builds the adapter and list, watches
 * adapter changes to switch an empty state, loads the tasks in the background and registers for
 * events; onDestroyView removes the event and observer registrations. Loading reads the task
 * bundles for the account token and converts each one into an UploadTaskItem, resolving its upload
 * request type. Retry and delete report the new status to the repository before changing local
 * state, while status and progress events change the matching items and notify the adapter.
 */
package com.drasavia.android.ptm.apps.ui.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.ListStateView;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.upload.UploadPart;
import com.drasavia.android.ptm.apps.biz.upload.UploadRequest;
import com.drasavia.android.ptm.apps.biz.upload.UploadSegment;
import com.drasavia.android.ptm.apps.service.UploadService;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.UploadTaskBundle;
import com.drasavia.android.ptm.data.model.TaskInfo;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadTasksFragment extends BaseFragment implements UploadTaskAdapter.ActionListener {

    private RecyclerView mRecyclerView;
    private UploadTaskAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_upload_tasks;
    }

    @Override
    protected void initViews(View view) {
        final Context context = view.getContext();
        mRecyclerView = view.findViewById(AppResources.IdRes.recycler_view);
        // The swipe manager comes from the fragment's layout and is shared by all rows; passing
        // this makes the fragment the row action listener.
        mRecyclerView.setAdapter(mAdapter = new UploadTaskAdapter(context, view.findViewById(AppResources.IdRes.swipe_layout_manager), this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(createDivider(context));
        // With item animations off, the frequent notifyItemChanged calls from progress events
        // redraw rows without change animations.
        mRecyclerView.setItemAnimator(null);

        // The observer is registered before the first load, so a change notification from that
        // load reaches updateEmptyView.
        mAdapter.registerAdapterDataObserver(mAdapterObserver);

        loadTasks();

        // Events arrive only between this call and onDestroyView, and both handlers run on the
        // main thread, as their @Subscribe mode declares.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTitleBarUpdated(ViewGroup superView, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(superView, titleBar);
        titleBar.addTextButton(superView, "Refresh", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAdapter) {
                    // This reloads the tasks and rebinds the whole list.
                    loadTasks();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both registrations made in initViews are removed, so no event or adapter callback
        // reaches this fragment after its views are gone.
        EventBus.getDefault().unregister(this);
        mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
    }

    @Override
    public void onRetry(final UploadTaskAdapter adapter, final UploadTaskItem item) {
        final Context context = getContext();
        if (null == context) {
            return;
        }

        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                StudyReportRepository.getInstance(context).reportTaskStatus(item.taskId, 1, false);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void result, Exception error) {
                hideProgress();
                // The stored status and the item both become 0, so on rebind the row shows the
                // waiting text and can be swiped again.
                DaoFactory.getInstance(context).getUploadTaskDao().updateStatus(item.taskId, 0);

                item.status = 0;
                adapter.notifyDataSetChanged();

                UploadService.start(context);
            }
        });
    }

    @Override
    public void onDelete(final UploadTaskAdapter adapter, final UploadTaskItem item) {
        final Context context = getContext();
        if (null == context) {
            return;
        }

        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                StudyReportRepository.getInstance(context).reportTaskStatus(item.taskId, -2, false);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void result, Exception error) {
                hideProgress();
                StudyReportRepository.getInstance(context).cancelUploadTask(item.taskId);
                adapter.removeItem(item);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUploadTaskStatusChangedEvent(final UploadSegment event) {
        if (null == mAdapter) {
            return;
        }

        // For status 200 (finished), the whole list is rebound after 2 s, but only if the task is
        // still in the adapter.
        if (event.status == 200) {
            // Finished tasks are refreshed after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.countMatching(new TaskIdFilter(event.taskId)) > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, 2000L);
        } else {
            // Only the first row with the task id is updated here, unlike the progress handler,
            // which updates every row with that id.
            UploadTaskItem match = mAdapter.findFirst(new TaskIdFilter(event.taskId));
            if (null != match) {
                match.status = event.status;
                // indexOf2 gives the row position, so only that row is rebound.
                mAdapter.notifyItemChanged(mAdapter.indexOf2(match));

                // On failure, a non-empty failure message from the request is shown as a toast.
                if (match.status == -1 &&
                    !TextUtils.isEmpty(match.biz.failureMessage)
                ) {
                    showToast(match.biz.failureMessage);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUploadTaskProgressChangedEvent(final UploadPart event) {
        if (null == mAdapter) {
            return;
        }

        // Every row of the task is updated.
        mAdapter.applyToMatching(new TaskIdFilter(event.taskId), new Consumer<UploadTaskItem>() {
            @Override
            public void accept(UploadTaskItem item) {
                item.progress = event.progress;
                // The speed uses the progress gained since the item was built (startProgress and
                // startTime are set in convertTasks), so it is an average over the time since the
                // list was last loaded.
                item.speedText = formatSpeed(
                    item.progress - item.startProgress,
                    item.max, System.currentTimeMillis() - item.startTime,
                    item.totalSize);
                mAdapter.notifyItemChanged(mAdapter.indexOf2(item));
            }
        });
    }

    /**
     * Vertical divider using the app's divider drawable between rows.
     */
    private DividerItemDecoration createDivider(Context context) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        final Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.divider_1a000000);
        decoration.setDrawable(drawable);
        return decoration;
    }

    /**
     * Each call reloads from the repository and replaces the adapter's items; on error
     * handleException receives it and the current items stay as they are.
     */
    private void loadTasks() {
        getLoadingHelper().execute(new Callable<List<UploadTaskItem>>() {
            @Override
            public List<UploadTaskItem> call() throws Exception {
                return queryTasks();
            }

            public List<UploadTaskItem> queryTasks() throws Exception {
                final Context context = getContext();
                if (null == context) {
                    // A fragment with no context yields an empty list, which the callback passes
                    // to setItems.
                    return Collections.emptyList();
                }
                final String imToken = AccountPrefs.getImToken(context);
                final List<UploadTaskBundle> rawData = StudyReportRepository.getInstance(context).getUploadTasks(imToken);
                return convertTasks(context, rawData);
            }
        }, new AsyncCallback<List<UploadTaskItem>>() {

            @Override
            public void onResult(List<UploadTaskItem> result, Exception error) {
                if (null != error) {
                    handleException(error);
                } else {
                    assert result != null;
                    // The adapter is read back from the RecyclerView; it is the same object as
                    // mAdapter, set in initViews.
                    final UploadTaskAdapter adapter = (UploadTaskAdapter) mRecyclerView.getAdapter();
                    if (null != adapter) {
                        adapter.setItems(result);
                    }
                }
            }
        });
    }

    /**
     * Builds one item per bundle, in input order, taking status, progress, maximum and size from
     * the bundle.
     */
    private List<UploadTaskItem> convertTasks(final Context context, final List<UploadTaskBundle> rawData) throws Exception {
        return CollectionUtils.collect(rawData, new BiConsumer<List<UploadTaskItem>, UploadTaskBundle>() {
            @Override
            public void accept(List<UploadTaskItem> dest, UploadTaskBundle src) throws Exception {
                final TaskInfo task = src.getTask();
                final String biz = task.getBizType();
                final UploadRequest uploadRequest = findUploadBiz(context, biz);
                final UploadTaskItem item = new UploadTaskItem();
                item.biz = uploadRequest;
                item.taskId = task.getTaskId();
                item.status = task.getStatus();
                item.progress = src.getCurrentPercent();
                item.max = src.getTotalPercent();
                item.totalSize = src.getTotalSize();
                item.sizeText = FileUtils.formatSize(src.getTotalSize());
                // startProgress and startTime are set to this moment, so the first speed has a 0
                // percent gain: 0 / max * totalSize / 1 gives "0.00B/s".
                item.startProgress = item.progress;
                item.startTime = System.currentTimeMillis();
                item.speedText = formatSpeed(
                    item.progress - item.startProgress,
                    item.max,
                    System.currentTimeMillis() - item.startTime,
                    item.totalSize
                );
                dest.add(item);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private String formatSpeed(int currentPercentDiff, int totalPercent, long timeDuring, long totalSize) {
        // Milliseconds become whole seconds by truncation, with a floor of 1, so anything under
        // 2000 ms counts as 1 s.
        timeDuring = Math.max(1, timeDuring / 1000L);
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        float speed = 1.0f * currentPercentDiff / totalPercent * totalSize / timeDuring;
        int i = 0;
        while (speed > 1024) {
            speed = speed / 1024;
            i++;
        }

        return String.format("%.2f%s/s", speed, units[i]);
    }

    /**
     * Looks up the upload request for a biz type and throws when the repository has none, so a
     * task of an unknown type stops the conversion instead of producing an item with no biz.
     */
    private UploadRequest findUploadBiz(Context context, String biz) throws Exception {
        final UploadRequest uploadRequest = StudyReportRepository.getInstance(context).findBizType(biz);
        if (null == uploadRequest) {
            throw new Exception("unsupported biz " + biz);
        }
        return uploadRequest;
    }

    /**
     * Matches items by task id with TextUtils.equals, so two null ids also match.
     */
    private class TaskIdFilter implements Predicate<UploadTaskItem> {
        private final String mTaskId;

        private TaskIdFilter(String taskId) {
            this.mTaskId = taskId;
        }

        @Override
        public boolean test(UploadTaskItem uploadTaskItem) {
            return TextUtils.equals(uploadTaskItem.taskId, mTaskId);
        }
    }

    /**
     * Every full rebind and every structural change checks emptiness again; item-range changes are
     * not overridden, so progress updates leave the empty state untouched.
     */
    private RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * Switches the list to an empty-state view with an icon and the no-upload-tasks title, or back
     * to the list content; nothing happens when the fragment has no context.
     */
    private void updateEmptyView() {
        if (mAdapter.isEmpty()) {
            final Context context = getContext();
            if (null == context) {
                return;
            }
            ListStateView.showEmpty(mRecyclerView, EmptyViews.createEmptyViewWithImageAndTitle(context, AppResources.DrawableRes.icon_empty_error, AppResources.StringRes.no_upload_tasks));
        } else {
            ListStateView.showContent(mRecyclerView);
        }
    }
}
