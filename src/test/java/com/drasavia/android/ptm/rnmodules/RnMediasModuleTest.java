/*
 * Tests JLBMediasModule.previewVideos, which starts ShellActivity for result with request code
 * 9999. It resolves with currentIndex, currentProgress and isPlaying taken from the result.
 * js.call waits for the promise, so each test posts a Runnable to the main looper before the call.
 * That Runnable runs while the call waits, finds the started activity and feeds a result back
 * through the host context. The first test builds the result intent by hand, while the second runs
 * the real preview fragment with a fake player and sends back what it sets when back is pressed.
 */
package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.preview.VideoPlayer;
import com.drasavia.android.ptm.rnmodules.medias.RnMediaPreviewFragment;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


/**
 * JLBMediasModule as JS calls it: videos previewed full screen, the promise resolved with the
 * playback state the preview returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnMediasModuleTest {

    @Test
    public void videosArePreviewed() throws Exception {
        JsHost js = JsHost.start();
        Activity activity = js.activity;
        WritableArray urls = Arguments.createArray();
        urls.pushString("https://example.org/a.mp4");
        urls.pushString("https://example.org/b.mp4");
        // The extras extra_index, extra_progress and extra_is_playing are what the module maps to
        // currentIndex, currentProgress and isPlaying.
        Intent result = new Intent().putExtra("extra_index", 1).putExtra("extra_progress", 1500).putExtra("extra_is_playing", true);
        // The preview answers once it has been started: its result goes back through the host.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ShellActivity.class.getName(), started.intent.getComponent().getClassName());
            // The fixed request code 9999 is also the one the result must be delivered with on the
            // next line.
            assertEquals(9999, started.requestCode);
            js.context.onActivityResult(activity, 9999, Activity.RESULT_OK, result);
        });
        // The Runnable posted above has not run yet; it runs once the call is waiting, after the
        // preview activity has been started.
        ReadableMap state = (ReadableMap) js.call("JLBMediasModule", "previewVideos", urls, 1, 2);
        assertEquals(1, state.getInt("currentIndex"));
        assertEquals(1500, state.getInt("currentProgress"));
        assertEquals(true, state.getBoolean("isPlaying"));
    }

    @Test
    public void closingAfterPlayingReturnsThePositionReached() throws Exception {
        JsHost js = JsHost.start();
        WritableArray urls = Arguments.createArray();
        urls.pushString("https://example.org/a.mp4");
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            Intent started = shadowOf(js.activity).getNextStartedActivityForResult().intent;
            // Building the activity from the started intent creates the preview page from that
            // intent's configuration.
            ShellActivity preview = Robolectric.buildActivity(ShellActivity.class, started).setup().get();
            RnMediaPreviewFragment page = (RnMediaPreviewFragment) preview.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof RnMediaPreviewFragment).findFirst().get();
            // The fake player reports 1500 ms of 9000; seekTo does nothing, so the position stays
            // at 1500.
            page.onPlaybackStarted(null, new VideoPlayer() {
                public int getCurrentPosition() { return 1500; }
                public void seekTo(int i) { }
                public int getDuration() { return 9000; }
            });
            // Pressing back sets the preview's result, which carries the position reached, 1500,
            // back to the module.
            page.interceptBackPress();
            js.context.onActivityResult(js.activity, 9999, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        });
        ReadableMap state = (ReadableMap) js.call("JLBMediasModule", "previewVideos", urls, 0, 0);
        assertEquals(1500, state.getInt("currentProgress"));
    }
}
