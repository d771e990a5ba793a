/*
 * Prints, rather than asserts, what LittleCarpApp's React Native host exposes and what a few
 * module calls resolve to, so the output can be read in the test log. It seeds app data and logs
 * in first so that the upload and IM modules have an account to work with. It then starts JsHost,
 * lists packages, native modules and view managers, and calls one method on each of several
 * modules. The task id from createUploadTask is passed straight into queryUploadTask.
 */
package com.drasavia.android.ptm.rnmodules;

import android.app.Application;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Example of the JS host's part: starts LittleCarpApp's ReactNativeHost, lists its packages and
 * native modules, and calls a few module methods as the JS bundle would, printing what each
 * promise resolves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnHostExample {

    @Test
    public void callModulesAsJsWould() throws Exception {
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000001");
        JsHost js = JsHost.start();
        // Packages are read from the application's ReactNativeHost, while modules and view
        // managers below come from JsHost's context.
        for (ReactPackage p : ((LittleCarpApp) app).getReactNativeHost().getReactInstanceManager().getPackages()) {
            System.out.println("package " + p.getClass().getName());
        }
        System.out.println("modules " + js.context.getNativeModules().keySet());
        System.out.println("views " + js.context.getViewManagers().keySet());

        // One hour before now (3,600,000 ms), sent as a millisecond timestamp string because the
        // module takes a string.
        String created = String.valueOf(System.currentTimeMillis() - 3_600_000L);
        System.out.println("timeIntervalToDate -> " + js.call("JLBRNSubscriptionMessageModule", "timeIntervalToDate", created));
        WritableMap file = Arguments.createMap();
        file.putString("path", AppsTestSupport.file(app.getCacheDir(), "page.jpg", 2048));
        file.putString("type", "IMAGE");
        WritableArray files = Arguments.createArray();
        files.pushMap(file);
        // A one-file task like the one RnAppsModuleTest creates; the printed id is reused below.
        Object taskId = js.call("RNAppsModule", "createUploadTask", "HOME_WORK_PUSH", "77", "{}", files);
        System.out.println("createUploadTask -> " + taskId);
        System.out.println("queryUploadTask -> " + js.call("RNAppsModule", "queryUploadTask", taskId));
        // The cursor "0" and page size "20" are strings, as in RnImModuleTest, where "0" asks for
        // the newest page.
        System.out.println("resolveAppNoticeMessages -> " + js.call("RNIMModule", "resolveAppNoticeMessages", "0", "20"));
        System.out.println("getAudioPlayMode -> " + js.call("JLBClassPresenceAndToadyWorkModule", "getAudioPlayMode"));
    }
}
