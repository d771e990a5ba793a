/*
 * Checks the upload task list screen and the dialog shown when an upload fails. Tasks are created
 * through StudyReportRepository with the logged-in account's imToken. Their statuses are then
 * written straight to the DAO, so the screen reads prepared states without any upload running.
 * Progress and failure reach the screen and UploadTaskNotifier as UploadPart and UploadSegment
 * events on the default EventBus. In the second test, TopActivityApp decides which activity counts
 * as top, and the test sets it before each post.
 */
package com.drasavia.android.ptm.apps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.upload.UploadItem;
import com.drasavia.android.ptm.apps.biz.upload.UploadOptions;
import com.drasavia.android.ptm.apps.biz.upload.UploadPart;
import com.drasavia.android.ptm.apps.biz.upload.UploadSegment;
import com.drasavia.android.ptm.apps.ui.studyresult.ClassListFragment;
import com.drasavia.android.ptm.apps.ui.upload.UploadStatusIndicator;
import com.drasavia.android.ptm.apps.ui.upload.UploadTasksFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TestDelegateApp;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.upload.UploadTaskNotifier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.server.Accounts;
import standin.server.AppsEndpoints;

/**
 * The upload tasks screen lists the account's tasks with their progress and speed, retries a
 * failed one and deletes one; the badge tells of failed and running tasks. A failed task asks,
 * on any screen but the list itself, whether to open the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTasksScreenTest {

    @Test
    public void listsTasksShowsProgressRetriesAndDeletes() throws Exception {
        // The server handle is kept so the test can later check the task state it recorded.
        AppsEndpoints server = AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        Accounts.Account me = ImTestSupport.logIn(app, "13800000001");
        StudyReportRepository repository = StudyReportRepository.getInstance(app);
        // One 10240-byte file backs both tasks, and each task has a single IMAGE item.
        String path = AppsTestSupport.file(app.getCacheDir(), "page.jpg", 10240);
        String running = repository.createUploadTask(me.imToken, new UploadOptions("HOME_WORK_PUSH", "77", "{}"),
                Arrays.asList(new UploadItem(path, "IMAGE", 0, null)));
        String failed = repository.createUploadTask(me.imToken, new UploadOptions("HOME_WORK_SUBMIT", "78", "{}"),
                Arrays.asList(new UploadItem(path, "IMAGE", 0, null)));
        // The statuses are written directly to the DAO: 1 for the task named running, and -1 with
        // reason 0 for the one named failed.
        DaoFactory.getInstance(app).getUploadTaskDao().updateStatus(running, 1);
        DaoFactory.getInstance(app).getUploadTaskDao().updateStatusWithReason(failed, -1, 0);

        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(UploadTasksFragment.class).setTitle("上传任务");
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        RecyclerView list = activity.findViewById(AppResources.IdRes.recycler_view);
        // The rows load asynchronously. Once two are counted, the list is laid out so that view
        // holders exist for positions 0 and 1.
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2, 10));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The assertions take row 0 to be the running task and row 1 the failed one. An UploadPart
        // of 50 for the running task must show its progress bar and a speed text ending in "/s".
        EventBus.getDefault().post(new UploadPart(running, 50));
        View runningRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, runningRow.findViewById(AppResources.IdRes.progress_bar).getVisibility());
        assertTrue(((TextView) runningRow.findViewById(AppResources.IdRes.tv_speed)).getText().toString().endsWith("/s"));

        // The failed row shows the retry icon, and clicking it must set the task's status in the
        // repository back to 0.
        View retry = list.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.IdRes.iv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertTrue(ImTestSupport.waitFor(() -> repository.findUploadTask(failed).getTask().getStatus() == 0, 10));

        // Deleting row 1 must shrink the list to one row and leave status -2 both in the local DAO
        // and in the server's taskStates.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.IdRes.swipe_delete).performClick();
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1, 10));
        assertEquals(-2, DaoFactory.getInstance(app).getUploadTaskDao().getTask(failed).getStatus());
        assertEquals(Integer.valueOf(-2), server.taskStates.get(failed));

        // The badge takes the activity as both arguments and fills its text only after refresh,
        // asynchronously, so the test waits for the text to appear.
        UploadStatusIndicator badge = new UploadStatusIndicator(activity, activity);
        badge.refresh();
        assertTrue(ImTestSupport.waitFor(() -> badge.getText().length() > 0, 10));
        assertFalse(badge.getText().toString().isEmpty());
    }

    /** The test application with a top activity the notifier can show its dialog on. */
    public static class TopActivityApp extends TestDelegateApp {
        static Activity top;

        @Override
        public Activity getTopActivity() {
            return top;
        }
    }

    @Test
    @Config(application = TopActivityApp.class)
    public void aFailedTaskAsksToOpenTheListExceptOnTheListItself() throws Exception {
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        Accounts.Account me = ImTestSupport.logIn(app, "13800000001");
        String path = AppsTestSupport.file(app.getCacheDir(), "page.jpg", 1024);
        String failed = StudyReportRepository.getInstance(app).createUploadTask(me.imToken,
                new UploadOptions("HOME_WORK_SUBMIT", "78", "{}"), Arrays.asList(new UploadItem(path, "IMAGE", 0, null)));
        DaoFactory.getInstance(app).getUploadTaskDao().updateStatusWithReason(failed, -1, 0);
        // The notifier is registered only for this test and unregistered at its end.
        EventBus.getDefault().register(UploadTaskNotifier.getInstance(app));

        // With the class list screen on top, a failed segment (-1) must show a dialog at once,
        // before any looper idle.
        TopActivityApp.top = open(app, ClassListFragment.class);
        EventBus.getDefault().post(new UploadSegment(failed, -1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling first runs the work posted when the dialog was shown, before its confirm button
        // is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(com.drasavia.android.ptm.apps.R.id.tv_confirm).performClick();
        // The intent is read from the top activity's shadow, which shows the list was started from
        // that activity.
        Intent list = shadowOf(TopActivityApp.top).getNextStartedActivity();
        assertEquals(UploadTasksFragment.class.getName(),
                ((ShellActivity.Config) list.getParcelableExtra("extra_config")).fragmentClassName);

        // With the list screen itself on top, the same failure must not show a new dialog; the
        // latest dialog is still the earlier one.
        TopActivityApp.top = open(app, UploadTasksFragment.class);
        EventBus.getDefault().post(new UploadSegment(failed, -1));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        EventBus.getDefault().unregister(UploadTaskNotifier.getInstance(app));
    }

    /**
     * Wraps any fragment as the screens are launched, always with the title "上传任务".
     */
    private static ShellActivity open(Application app, Class<? extends Fragment> fragment) {
        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(fragment).setTitle("上传任务");
        return Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
    }
}
