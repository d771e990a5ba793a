package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.base.medias.album.AlbumActivity;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.transparent.TransparentActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * JLBClassPresenceAndToadyWorkModule as JS calls it: group and user lists, media pick, voice
 * input window, save media, audio play mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnClassPresenceModuleTest {
    private static final String M = "JLBClassPresenceAndToadyWorkModule";

    @Test
    public void groupAndUserListsAreQueried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000001");
        JsHost js = JsHost.start(Robolectric.buildActivity(RNRootActivity.class).setup().get());
        JSONObject groups = new JSONObject((String) js.call(M, "queryGroupList"));
        assertTrue(groups.getJSONArray("data").length() >= 1);
        long groupId = groups.getJSONArray("data").getJSONObject(0).getLong("groupId");
        assertTrue(new JSONObject((String) js.call(M, "queryUserListByGroupId", (int) groupId)).has("data"));
        assertTrue(new JSONObject((String) js.call(M, "queryUserInfo")).getJSONObject("data").has("name"));
    }

    @Test
    public void mediaPickAndVoiceInputOpenTheirScreens() throws Exception {
        Activity activity = Robolectric.buildActivity(RNRootActivity.class).setup().get();
        JsHost js = JsHost.start(activity);
        js.call(M, "mediaPickerCallBack", "picture", 3);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(9002, album.requestCode);
        js.call(M, "showVoiceInputWindow", Arguments.createMap());
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TransparentActivity.class.getName(), voice.intent.getComponent().getClassName());
        assertEquals(8200, voice.requestCode);
    }

    @Test
    public void saveMediaRejectsWhatItCannotSave() throws Exception {
        JsHost js = JsHost.start(Robolectric.buildActivity(RNRootActivity.class).setup().get());
        try {
            js.call(M, "saveMediaFile", "audio", "https://example.org/a.mp3");
            fail("audio saved");
        } catch (Exception e) {
            assertEquals("saveMediaFile fail: illegal argument", e.getMessage());
        }
    }

    @Test
    public void audioPlayModeIsKept() throws Exception {
        JsHost js = JsHost.start(Robolectric.buildActivity(RNRootActivity.class).setup().get());
        assertEquals(1, ((ReadableMap) js.call(M, "getAudioPlayMode")).getInt("audioPlayMode"));
        js.call(M, "setAudioPlayMode", 2);
        assertEquals(2, ((ReadableMap) js.call(M, "getAudioPlayMode")).getInt("audioPlayMode"));
    }
}
