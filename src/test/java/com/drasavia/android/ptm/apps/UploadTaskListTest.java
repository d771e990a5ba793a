/*
 * Checks how StudyReportRepository keeps upload tasks across a process end and against the server.
 * The test registers the apps endpoints, logs in, and creates two tasks for one small local file:
 * one for business id "77" and one for "999". It marks the first as running, resets waiting tasks,
 * and reads the list. Only the "77" task is expected back, set to waiting, and the "999" task must
 * be gone from the repository too.
 */
package com.drasavia.android.ptm.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.upload.UploadItem;
import com.drasavia.android.ptm.apps.biz.upload.UploadOptions;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.UploadTaskBundle;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.server.Accounts;

/**
 * The upload task list: tasks left running when the process ended go back to waiting, and a task
 * whose business object the server deleted is dropped from the device when the list is read.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskListTest {

    @Test
    public void runningTasksWaitAgainAndTasksDeletedOnTheServerAreDropped() throws Exception {
        // Registers the endpoints and the session header before any call, so later requests carry
        // the session and reach these handlers.
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        // The account's imToken is the owner key under which tasks are created and listed.
        Accounts.Account me = ImTestSupport.logIn(app, "13800000001");
        StudyReportRepository repository = StudyReportRepository.getInstance(app);
        String path = AppsTestSupport.file(app.getCacheDir(), "page.jpg", 2048);
        // One image item pointing at a 2048-byte file, shared by both tasks.
        List<UploadItem> files = Arrays.asList(new UploadItem(path, "IMAGE", 0, null));
        String kept = repository.createUploadTask(me.imToken, new UploadOptions("HOME_WORK_PUSH", "77", "{}"), files);
        // The second task differs only in its business id; it is expected to be dropped when the
        // list is read.
        String gone = repository.createUploadTask(me.imToken, new UploadOptions("HOME_WORK_PUSH", "999", "{}"), files);
        // Status 1 stands for a task that was running when the process ended.
        DaoFactory.getInstance(app).getUploadTaskDao().updateStatus(kept, 1);

        // Puts running tasks back to waiting, as after a restart.
        repository.resetWaitingTasks();

        List<UploadTaskBundle> tasks = repository.getUploadTasks(me.imToken);
        // Reading the list removes the task for "999", leaving one.
        assertEquals(1, tasks.size());
        assertEquals(kept, tasks.get(0).getTask().getTaskId());
        // Status 0 is waiting, the state the reset put the running task back to.
        assertEquals(0, tasks.get(0).getTask().getStatus());
        assertEquals(100, tasks.get(0).getTotalPercent());
        // The dropped task is gone from the device as well, not just left out of the list.
        assertNull(repository.findUploadTask(gone));
    }
}
