/*
 * Drives the file viewer from a chat file to its outcome. A file is uploaded over HTTP PUT to the
 * API server's files endpoint, and FileOpener.open is called from a host ShellActivity. The
 * activity FileOpener starts is then built as the viewer, which downloads the file into external
 * storage and ends on the panel that offers it to another app. For a PDF the test checks the
 * chooser and the VIEW intent inside it. For an APK it checks that the button reads install and
 * that it starts an install intent.
 */
package com.drasavia.android.ptm.fileview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.api.ApiConfig;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A chat file opened from a message: downloaded from the stand-in file server and, as the document
 * reader has no core here, offered to another app; an APK is offered for install.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDisplayTest {

    private Application app;
    private ShellActivity host;

    @Before
    public void setUp() throws Exception {
        // Makes the servers behind ApiConfig.apiUrl available before any activity is built.
        ImTestSupport.servers();
        app = RuntimeEnvironment.getApplication();
        // A bare ShellActivity hosting an empty Fragment serves only as the context FileOpener
        // starts the viewer from.
        host = Robolectric.buildActivity(ShellActivity.class, new Intent(app, ShellActivity.class)
                .putExtra("extra_config", new ShellActivity.Config(app).setFragment(Fragment.class).setArguments(new Bundle())))
                .setup().get();
    }

    @Test
    public void chatFileIsDownloadedAndOfferedToAnotherAppOrForInstall() throws Exception {
        byte[] content = "%PDF-1.4 教案".getBytes(StandardCharsets.UTF_8);
        // The returned download URL points at the file just uploaded under files/.
        String url = upload("lesson-plan.pdf", content);

        ShellActivity viewer = open(url, "lesson-plan.pdf", 7, content.length);

        TextView name = viewer.findViewById(AppResourceIds.id.tv_file_name);
        assertEquals("lesson-plan.pdf", name.getText().toString());
        // The viewer saves the download into a Files folder in external storage under the file's
        // own name; the bytes must match what was uploaded.
        File downloaded = new File(android.os.Environment.getExternalStorageDirectory(), "Zhike-Teacher/Files/lesson-plan.pdf");
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));

        // The chooser wraps a VIEW intent whose MIME type is derived for the .pdf file.
        clickLater(viewer.findViewById(AppResourceIds.id.tv_choose_other));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // An APK is offered for install instead.
        byte[] apk = "PK apk".getBytes(StandardCharsets.UTF_8);
        // With FileTypes.OTHER and an .apk name, the same button is relabelled with the install
        // string.
        viewer = open(upload("tool.apk", apk), "tool.apk", FileTypes.OTHER, apk.length);

        TextView button = viewer.findViewById(AppResourceIds.id.tv_choose_other);
        assertEquals(app.getString(AppResourceIds.string.install), button.getText().toString());
        // Allows package installs in the shadow package manager before the click, so the install
        // path can start its intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        clickLater(button);
        Intent install = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Opens the file as a chat file message does and waits until the viewer shows its outcome.
     */
    private ShellActivity open(String url, String name, int type, long size) throws Exception {
        FileOpener.open(host, url, name, type, 0L, size);
        // FileOpener only starts an intent; Robolectric records it without launching anything, so
        // the test builds the viewer from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        final ShellActivity viewer = Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
        // The download completes asynchronously, so waitFor polls, with a limit of 20, until the
        // open-other panel is visible.
        assertTrue(ImTestSupport.waitFor(() -> viewer.findViewById(AppResourceIds.id.rl_open_other_file).getVisibility() == View.VISIBLE, 20));
        return viewer;
    }

    /**
     * Clicks after a pause: the button drops a click that follows another one too quickly.
     */
    private static void clickLater(View button) {
        // Advances the main looper two seconds so the click is not dropped as following the
        // previous one too quickly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
    }

    private static String upload(String name, byte[] content) throws Exception {
        // The file name goes in the query string and the body is the raw bytes; the server must
        // answer 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.apiUrl + "files?name=" + name).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content);
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
        return ApiConfig.apiUrl + "files/" + name;
    }
}
