/*
 * Checks the settings screens against local storage and the test servers. The cache test writes a
 * file under the app's video folder, expects the screen to report its size, clears it through the
 * confirm dialog and checks the file is gone. It then flips the earpiece switch and reads the
 * stored play mode. The message test reads the rule settings back from the server with
 * SettingsService after each switch change. switchIn digs the switch out of a settings row, whose
 * id names the whole row.
 */
package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.clickText;
import static com.drasavia.ptm.account.AccountTestSupport.lastToast;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.showsText;
import static com.drasavia.ptm.account.AccountTestSupport.text;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.SwitchButton;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.model.NotifySettings;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.SettingsService;
import com.drasavia.ptm.account.setting.CommonSettingFragment;
import com.drasavia.ptm.account.setting.MessageSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Settings: the cache size and its clearing, earpiece mode, the message switches kept in the
 * server's rule settings, and the about and feedback pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.servers();
        AccountTestSupport.freshStart();
    }

    /**
     * Depth-first search that returns the item itself if it is a SwitchButton, otherwise the first
     * one among its descendants in child order, or null if there is none.
     */
    private static SwitchButton switchIn(View item) {
        if (item instanceof SwitchButton) {
            return (SwitchButton) item;
        }
        if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                SwitchButton found = switchIn(((ViewGroup) item).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cacheIsMeasuredAndClearedAndEarpieceModeIsKept() throws Exception {
        File cached = new File(Environment.getExternalStorageDirectory(), "Classroom-App/Video/cached.mp4");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Exactly 2 × 1024 × 1024 = 2,097,152 zero bytes, which the cache row is expected to
            // show as "2M".
            out.write(new byte[2 * 1024 * 1024]);
        }
        ShellActivity settings = open(CommonSettingFragment.class, null);
        View cacheItem = settings.findViewById(R.id.item_clear_cache);
        assertTrue(waitFor(() -> showsText(cacheItem, "2M")));

        AccountTestSupport.click(settings, R.id.item_clear_cache);
        // clickText reports whether a view showing that text was found and clicked inside the
        // dialog's view tree.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.clear_cache)));
        assertTrue(waitFor(() -> app.getString(R.string.clear_cache_success).equals(lastToast())));
        // Once the cache is cleared, the row is expected to show "0B".
        assertTrue(waitFor(() -> showsText(cacheItem, "0B")));
        assertFalse(cached.exists());

        // The 1 passed to getInt is only the value used when nothing is stored, so reading 2 shows
        // that checking the switch wrote the mode.
        switchIn(settings.findViewById(R.id.item_telephone_mode)).setChecked(true);
        assertEquals(2, PreferenceHelper.getInstance(app).getInt("key_audio_play_mode", 1));
    }

    @Test
    public void messageSwitchesAreKeptInTheServersRules() throws Exception {
        ImTestSupport.logIn(app, "13800000002");
        String me = AccountPrefs.getImToken(app);
        ShellActivity settings = open(MessageSettingFragment.class, null);
        // no rule yet: both are saved as on
        assertTrue(waitFor(() -> "Y".equals(new SettingsService(app).loadNotifySettings(me).getShowMessageDetail())));
        SwitchButton notice = switchIn(settings.findViewById(R.id.item_message_notice));
        assertTrue(waitFor(() -> notice.isChecked() && "Y".equals(new SettingsService(app).loadNotifySettings(me).getNewMessageNotify())));

        notice.setChecked(false);
        // Turning the notice switch off is saved to the server as "N".
        assertTrue(waitFor(() -> "N".equals(new SettingsService(app).loadNotifySettings(me).getNewMessageNotify())));
        NotifySettings saved = new SettingsService(app).loadNotifySettings(me);
        // The detail switch was not touched and still reads "Y", so changing one switch leaves the
        // other field alone.
        assertEquals("Y", saved.getShowMessageDetail());
    }

    @Test
    public void aboutUsShowsTheVersionAndAgreementsAndFeedbackItsLink() throws Exception {
        ShellActivity about = open(AboutUsFragment.class, null);
        View root = about.getWindow().getDecorView();
        assertEquals(app.getString(R.string.app_version, "1.0.0"), text(root, R.id.tv_app_version_code));
        // The description is compared as the exact concatenation of three strings, so their order
        // matters.
        assertEquals(app.getString(R.string.user_privacy) + app.getString(R.string.license_and_privacy)
                + app.getString(R.string.user_license), text(root, R.id.tv_app_desc_text));

        ShellActivity feedback = open(AdviceFeedbackFragment.class, null);
        assertEquals(app.getString(R.string.feedback1) + app.getString(R.string.feedback2) + app.getString(R.string.feedback3),
                text(feedback.getWindow().getDecorView(), R.id.tv_feedback));
    }
}
