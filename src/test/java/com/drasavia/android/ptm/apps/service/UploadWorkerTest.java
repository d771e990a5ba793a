/*
 * Runs UploadWorker against the server endpoints returned by AppsTestSupport.apps(). Two upload
 * tasks are stored through StudyReportRepository, one with two existing files and one whose only
 * file does not exist yet. After a direct run, results are read from three places: the
 * repository's task rows, the server's recorded file lists keyed "type/id" and its task states,
 * and the events the listener keeps. The failing task is then given its file and a stored status
 * of 0 before a second run.
 */
package com.drasavia.android.ptm.apps.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.upload.UploadItem;
import com.drasavia.android.ptm.apps.biz.upload.UploadOptions;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Accounts;
import standin.server.AppsEndpoints;

import com.google.gson.JsonArray;

/**
 * The upload loop sends a task's files one by one to the object store, reports the task running
 * and then posts its file list; a task whose file is missing fails and succeeds when retried.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadWorkerTest {

    /**
     * Only status and progress callbacks are recorded, as "status N" and "progress N" strings; the
     * loop callbacks are left empty.
     */
    private final List<String> events = new ArrayList<>();

    private final UploadListener listener = new UploadListener() {
        @Override
        public void onStatusChanged(String taskId, int status) {
            events.add("status " + status);
        }

        @Override
        public void onProgressChanged(String taskId, int percent) {
            events.add("progress " + percent);
        }

        @Override
        public void onLoopBegin() {
        }

        @Override
        public void onLoopEnd() {
        }

        @Override
        public void onLoopInterrupted(String reason) {
        }
    };

    @Test
    public void uploadsEveryFileThenPostsTheListAndRetriesAFailedTask() throws Exception {
        AppsEndpoints server = AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        Accounts.Account me = ImTestSupport.logIn(app, "13800000001");
        StudyReportRepository repository = StudyReportRepository.getInstance(app);
        // The helper writes a file of the given byte size into the cache directory and returns its
        // path.
        String image = AppsTestSupport.file(app.getCacheDir(), "page.jpg", 4096);
        String audio = AppsTestSupport.file(app.getCacheDir(), "voice.mp3", 8192);
        String task = repository.createUploadTask(me.imToken, new UploadOptions("HOME_WORK_PUSH", "77", "{}"),
                Arrays.asList(new UploadItem(image, "IMAGE", 0, null), new UploadItem(audio, "AUDIO", 12, "AAAA")));
        // Only the path is built and no file is written, so the second task has a file that is
        // missing during the first run.
        String missing = new File(app.getCacheDir(), "later.jpg").getAbsolutePath();
        String failing = repository.createUploadTask(me.imToken, new UploadOptions("HOME_WORK_SUBMIT", "78", "{}"),
                Arrays.asList(new UploadItem(missing, "IMAGE", 0, null)));

        // run() is called directly on the test thread, so the whole loop has ended before the
        // assertions below.
        new UploadWorker(app, listener).run();

        // A finished task is expected to read 200 both as its status and as its current percent,
        // matching the "progress 200" event.
        assertEquals(200, repository.findUploadTask(task).getTask().getStatus());
        assertEquals(200, repository.findUploadTask(task).getCurrentPercent());
        JsonArray posted = server.files.get("HOME_WORK_PUSH/77");
        assertEquals(2, posted.size());
        // Posted entries keep the item order: entry 1 is the AUDIO item and has type "2". The
        // image's URL ends in ".jpeg" although the local file was page.jpg.
        assertEquals("2", posted.get(1).getAsJsonObject().get("type").getAsString());
        assertTrue(posted.get(0).getAsJsonObject().get("url").getAsString().endsWith(".jpeg"));
        assertTrue(events.contains("progress 200"));
        assertEquals(-1, repository.findUploadTask(failing).getTask().getStatus());
        assertEquals(Integer.valueOf(1), server.taskStates.get(task));

        AppsTestSupport.file(app.getCacheDir(), "later.jpg", 1024);
        // The status is reset to 0 straight through the DAO, which is how the test marks the
        // failed task for the retry run.
        DaoFactory.getInstance(app).getUploadTaskDao().updateStatus(failing, 0);
        new UploadWorker(app, listener).run();

        assertEquals(200, repository.findUploadTask(failing).getTask().getStatus());
        // The retry posts the one file under the second task's "HOME_WORK_SUBMIT/78" key.
        assertEquals(1, server.files.get("HOME_WORK_SUBMIT/78").size());
    }
}
