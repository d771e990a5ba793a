/*
 * Tests JLBClassPresenceAndToadyWorkModule through JsHost. It covers list queries that return JSON
 * strings with a data field, learner sorting, picking from the album, the voice input window,
 * argument checks in saveMediaFile, and the stored audio play mode. setUp grants camera, audio and
 * storage permissions before the host starts, so the flows that need them go straight to starting
 * activities. An activity's answer is fed back by calling the host context's onActivityResult with
 * the request code the shadow recorded, and that settles the promise js.send left pending.
 */
package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.base.medias.album.AlbumActivity;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.transparent.TransparentActivity;
import com.drasavia.zhixuezhen.app.teacher.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.Accounts;

/**
 * JLBClassPresenceAndToadyWorkModule as JS calls it: group and user lists, sort, media pick, voice
 * input window, save media, audio play mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnClassPresenceModuleTest {
    /**
     * Module name as registered with the React bridge; every call in this class goes through it.
     */
    private static final String M = "JLBClassPresenceAndToadyWorkModule";
    private Application app;
    private Activity activity;
    private JsHost js;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the application's shadow before JsHost starts, so the
        // module's permission checks already see them granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        js = JsHost.start();
        activity = js.activity;
    }

    @Test
    public void listsAreQueriedAndSorted() throws Exception {
        Accounts.Account account = ImTestSupport.logIn(app, "13800000001");
        // The first group is expected to be the organisation tag, with its display name read from
        // string resources rather than hard-coded.
        JSONArray groups = new JSONObject((String) js.call(M, "queryGroupList")).getJSONArray("data");
        assertEquals(app.getString(R.string.user_tag_org), groups.getJSONObject(0).getString("groupName"));
        long groupId = groups.getJSONObject(0).getLong("groupId");
        // Only the presence of a data field is checked here, not which users come back for the
        // group.
        assertTrue(new JSONObject((String) js.call(M, "queryUserListByGroupId", (int) groupId)).has("data"));
        JSONObject user = new JSONObject((String) js.call(M, "queryUserInfo")).getJSONObject("data");
        assertEquals(account.nickName, user.getString("name"));
        // Gender comes back as a string, so the account's number is converted with String.valueOf
        // before comparing.
        assertEquals(String.valueOf(account.gender), user.getString("gender"));

        String learners = "[{\"learnerName\":\"张三\",\"learnerId\":1},{\"learnerName\":\"李四\",\"learnerId\":2},"
                + "{\"learnerName\":\"王五\",\"learnerId\":3}]";
        // With sort flag "1", learners given as ids 1, 2, 3 come back as 2, 3, 1; the first two
        // are pinned by name and the last by id.
        JSONArray sorted = new JSONObject((String) js.call(M, "compareObjList", learners, "1")).getJSONArray("data");
        assertEquals("李四", sorted.getJSONObject(0).getString("learnerName"));
        assertEquals("王五", sorted.getJSONObject(1).getString("learnerName"));
        assertEquals(1, sorted.getJSONObject(2).getLong("learnerId"));
    }

    @Test
    public void picturesArePickedFromTheAlbum() throws Exception {
        // send returns a pending promise instead of waiting, because the result only arrives after
        // the album answers through onActivityResult.
        JsHost.JsPromise pick = js.send(M, "mediaPickerCallBack", "picture", 3);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // The requested count of 3 reaches the album as the extra_max_size extra.
        assertEquals(3, album.intent.getIntExtra("extra_max_size", 0));

        String picked = AppsTestSupport.file(app.getCacheDir(), "picked.jpg", 64);
        ArrayList<PickResult> results = new ArrayList<>();
        results.add(PickResult.createImage(picked));
        // The result goes through the host context with the request code that was recorded, so the
        // module can match it to the pending pick.
        js.context.onActivityResult(activity, album.requestCode, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result", results));
        JSONObject item = new JSONObject((String) pick.await(10_000)).getJSONArray("data").getJSONObject(0);
        assertEquals("image", item.getString("type"));
        // The returned path is not the picked one, yet it names an existing file.
        assertNotEquals(picked, item.getString("path"));
        assertTrue(new File(item.getString("path")).isFile());
    }

    @Test
    public void backingOutOfTheAlbumRejectsThePick() throws Exception {
        JsHost.JsPromise pick = js.send(M, "mediaPickerCallBack", "picture", 3);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled album returns no data intent at all; the module must still settle the
        // promise.
        js.context.onActivityResult(activity, album.requestCode, Activity.RESULT_CANCELED, null);
        try {
            pick.await(2_000);
            fail("resolved");
        } catch (Exception e) {
            // The rejection message begins with E_PICKER_CANCELLED; the full message is passed to
            // assertTrue so a failure shows it.
            assertTrue(e.getMessage(), e.getMessage().startsWith("E_PICKER_CANCELLED"));
        }
    }

    @Test
    public void voiceInputWindowGivesBackTheAudio() throws Exception {
        WritableMap audio = Arguments.createMap();
        audio.putString("fileUrl", "https://example.org/v.mp3");
        audio.putInt("duration", 7);
        // The audio map passed in is expected back unchanged under the audio key when the window
        // closes.
        JsHost.JsPromise voice = js.send(M, "showVoiceInputWindow", audio);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TransparentActivity.class.getName(), started.intent.getComponent().getClassName());

        // The window is built from the recorded intent so it sees the same extras the module put
        // in.
        Activity window = Robolectric.buildActivity(TransparentActivity.class, started.intent).setup().get();
        // Idling two seconds first lets the tap below count.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the fast-click guard
        // Tapping outside closes the window; its result code and result intent are then copied
        // back through the host's onActivityResult.
        window.findViewById(R.id.view_outside).performClick();
        js.context.onActivityResult(activity, started.requestCode, shadowOf(window).getResultCode(),
                shadowOf(window).getResultIntent());
        ReadableMap result = (ReadableMap) voice.await(10_000);
        // Closing by tapping outside gives submitType "cancel" along with the original audio.
        assertEquals("cancel", result.getString("submitType"));
        assertEquals("https://example.org/v.mp3", result.getMap("audio").getString("fileUrl"));
        assertEquals(7, result.getMap("audio").getInt("duration"));
    }

    @Test
    public void savingMediaNeedsAPictureOrVideoUrl() throws Exception {
        // Two rejected cases, an audio type with a URL and a picture type with an empty URL, must
        // both fail with the same message.
        for (String[] args : new String[][]{{"audio", "https://example.org/a.mp3"}, {"picture", ""}}) {
            try {
                js.call(M, "saveMediaFile", args[0], args[1]);
                fail("saved " + args[0]);
            } catch (Exception e) {
                assertEquals("saveMediaFile fail: illegal argument", e.getMessage());
            }
        }
    }

    @Test
    public void audioPlayModeIsKept() throws Exception {
        // The default mode reads 1, and setting 2 is kept. Setting 3 reads back as 1, so not every
        // value passed in is stored as given.
        assertEquals(1, ((ReadableMap) js.call(M, "getAudioPlayMode")).getInt("audioPlayMode"));
        js.call(M, "setAudioPlayMode", 2);
        assertEquals(2, ((ReadableMap) js.call(M, "getAudioPlayMode")).getInt("audioPlayMode"));
        js.call(M, "setAudioPlayMode", 3);
        assertEquals(1, ((ReadableMap) js.call(M, "getAudioPlayMode")).getInt("audioPlayMode"));
    }
}
