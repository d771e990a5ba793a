/*
 * Drives RNAppsModule through JsHost as the JS bundle would, following one upload task through its
 * whole life in a single test. It seeds app data, logs in, builds a one-file list, and creates a
 * single task and a batch of one. It then reads, retries and deletes the single task, using the
 * upload DAO directly to set state and to check the effect of the retry. The steps share taskId
 * and must run in this order: retry needs an existing task in a non-initial state, and the last
 * query needs the task gone.
 */
package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * RNAppsModule as JS calls it: upload tasks created, queried, retried and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnAppsModuleTest {

    @Test
    public void uploadTasksAreCreatedQueriedRetriedAndDeleted() throws Exception {
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000001");
        JsHost js = JsHost.start();
        WritableMap file = Arguments.createMap();
        // The helper writes a 2048-byte file into the cache dir, so the path points at a real file
        // when the task is created.
        file.putString("path", AppsTestSupport.file(app.getCacheDir(), "page.jpg", 2048));
        file.putString("type", "IMAGE");
        WritableArray files = Arguments.createArray();
        files.pushMap(file);
        WritableMap batchTask = Arguments.createMap();
        batchTask.putString("bizType", "HOME_WORK_SUBMIT");
        batchTask.putString("bizId", "78");
        batchTask.putString("formInfo", "{}");
        // The same files array is used again for the single-task call below; the batch entry wraps
        // it together with its own bizType, bizId and formInfo.
        batchTask.putArray("fileList", files);
        WritableArray batch = Arguments.createArray();
        batch.pushMap(batchTask);

        String taskId = (String) js.call("RNAppsModule", "createUploadTask", "HOME_WORK_PUSH", "77", "{}", files);
        assertEquals(1, ((ReadableArray) js.call("RNAppsModule", "createUploadTasks", batch)).size());
        ReadableMap task = (ReadableMap) js.call("RNAppsModule", "queryUploadTask", taskId);
        assertEquals("HOME_WORK_PUSH", task.getString("bizType"));
        assertEquals("77", task.getString("bizId"));

        // Status 3 is written straight through the DAO so that retry has something to reset; the
        // next two asserts check that retry resolves true and leaves the status at 0.
        DaoFactory.getInstance(app).getUploadTaskDao().updateStatus(taskId, 3);
        assertEquals(true, js.call("RNAppsModule", "retryUploadTask", taskId));
        assertEquals(0, DaoFactory.getInstance(app).getUploadTaskDao().getTask(taskId).getStatus());

        assertEquals(true, js.call("RNAppsModule", "deleteUploadTask", taskId));
        // Querying a deleted id rejects the promise, and js.call surfaces the rejection as an
        // exception carrying the module's message text.
        try {
            js.call("RNAppsModule", "queryUploadTask", taskId);
            fail("deleted task still found");
        } catch (Exception e) {
            assertEquals("Task not found", e.getMessage());
        }
    }
}
