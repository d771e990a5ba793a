/*
 * Runs the profile-completion screens in the order AccountRouter opens them. After each step the
 * test checks that the choice reached AccountPrefs before the next screen starts. Each step is
 * confirmed by waiting for the next activity start, then taking that activity with next(). A final
 * credential login reloads the profile from the server, so matching values show the server kept
 * each choice and not only the local prefs. Further tests cover the nickname length cap, and a
 * picked and cropped photo uploaded as the avatar, whose bytes are read back from the returned
 * URL.
 */
package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.click;
import static com.drasavia.ptm.account.AccountTestSupport.fragment;
import static com.drasavia.ptm.account.AccountTestSupport.next;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.text;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.medias.album.AlbumActivity;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.AccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The profile steps of a new account, as AccountRouter opens them for a login whose profile is
 * not filled (stage 0): a suggested nickname, a gender and a suggested avatar, each saved to the
 * server and to AccountPrefs, then home.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileStepsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server handle is not kept here; these tests see server state only through a fresh
        // login.
        AccountTestSupport.servers();
        AccountTestSupport.freshStart();
    }

    @Test
    public void nicknameGenderAndAvatarAreSavedStepByStep() throws Exception {
        // AboutUsFragment only gives AccountRouter a host to start from; stage 0 makes it begin
        // with the nickname step.
        ImTestSupport.logIn(app, "13800000004");
        ShellActivity host = open(AboutUsFragment.class, null);
        new AccountRouter(fragment(host, AboutUsFragment.class), 0).start();
        ShellActivity nick = next(host);
        assertNotNull(nick);

        View nickRoot = nick.getWindow().getDecorView();
        // Asks for a suggested nickname, which fills the field asynchronously. Any of the three
        // expected suggestions passes, and the one that came is recorded for the later checks.
        click(nick, R.id.ll_craps);
        assertTrue(waitFor(() -> Arrays.asList("春风老师", "明月老师", "青竹老师").contains(text(nickRoot, R.id.edit_nick_name))));
        String chosen = text(nickRoot, R.id.edit_nick_name);
        click(nick, R.id.tv_next);
        assertTrue(waitFor(() -> shadowOf(nick).peekNextStartedActivity() != null));
        // The nickname is stored before the next screen starts, so it can be checked at this
        // point.
        assertEquals(chosen, AccountPrefs.getNickName(app));

        ShellActivity gender = next(nick);
        click(gender, R.id.rb_female);
        // Choosing a gender is enough to enable the next button.
        assertTrue(gender.findViewById(R.id.tv_next).isEnabled());
        click(gender, R.id.tv_next);
        assertTrue(waitFor(() -> shadowOf(gender).peekNextStartedActivity() != null));
        assertEquals("FEMALE", AccountPrefs.getGender(app));

        ShellActivity avatar = next(gender);
        // The avatar step enables next only after a suggested avatar has loaded, so the test waits
        // for that instead of tapping at once.
        assertTrue(waitFor(() -> avatar.findViewById(R.id.tv_next).isEnabled()));
        click(avatar, R.id.tv_next);
        assertTrue(waitFor(() -> shadowOf(avatar).peekNextStartedActivity() != null));
        // The avatar is the last step; confirming it opens home.
        assertEquals(AccountTestApp.HOME, shadowOf(avatar).getNextStartedActivity().getComponent().getClassName());
        String avatarUrl = AccountPrefs.getAvatar(app);
        // The URL is passed as the assertion message so that a failure shows what was stored.
        assertTrue(avatarUrl, avatarUrl.startsWith("http://") && avatarUrl.endsWith(".png"));

        // the server kept the three choices: the next login brings them back
        AccountService.create(app).loginWithCredentials("13800000004", "123456");
        assertEquals(chosen, AccountPrefs.getNickName(app));
        assertEquals("FEMALE", AccountPrefs.getGender(app));
        assertEquals(avatarUrl, AccountPrefs.getAvatar(app));
    }

    @Test
    public void aNicknamePastSixteenCharactersIsCut() throws Exception {
        ImTestSupport.logIn(app, "13800000004");
        ShellActivity nick = open(NickNameFragment.class, NickNameFragment.buildRegisterArgs(true));
        // Seventeen characters are typed and the field keeps the first sixteen.
        AccountTestSupport.type(nick, R.id.edit_nick_name, "一二三四五六七八九十一二三四五六七");
        assertEquals("一二三四五六七八九十一二三四五六", text(nick.getWindow().getDecorView(), R.id.edit_nick_name));
    }

    @Test
    public void aPhotoPickedAndCroppedIsUploadedToTheObjectStoreAsTheAvatar() throws Exception {
        ImTestSupport.logIn(app, "13800000004");
        // Granted up front so that the album and crop flow can read and write external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_4.jpg");
        photo.getParentFile().mkdirs();
        // Four bytes that differ from the cropped square written later, so the upload check can
        // tell which file was sent.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 4});
        ShellActivity screen = open(AvatarFragment.class, AvatarFragment.buildArguments(true));
        assertTrue(waitFor(() -> screen.findViewById(R.id.tv_next).isEnabled()));

        // The album answers with the photo, then the system crop screen writes its square.
        click(screen, R.id.ll_avatar_parent);
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // Answers the album request as AlbumActivity would: OK, with one picked image under
        // extra_result. That result makes the screen start the crop.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("extra_result",
                new ArrayList<>(Collections.singletonList(PickResult.createImage(photo.getPath())))));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] square = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7};
        // The crop intent's output extra names the file the crop should write; the test writes the
        // square there as the crop screen would, then reports success.
        Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), square);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);

        // String.valueOf turns a missing avatar into "null", so the change check works even when
        // nothing was stored before.
        String before = String.valueOf(AccountPrefs.getAvatar(app));
        click(screen, R.id.tv_next);
        assertTrue(waitFor(() -> !before.equals(String.valueOf(AccountPrefs.getAvatar(app)))));
        String avatarUrl = AccountPrefs.getAvatar(app);
        // Downloading the stored URL and comparing bytes proves that the cropped square, not the
        // original photo, reached the object store.
        try (InputStream in = new URL(avatarUrl).openStream()) {
            assertArrayEquals(square, in.readAllBytes());
        }
        // A fresh login brings back the same URL, so the server kept it.
        AccountService.create(app).loginWithCredentials("13800000004", "123456");
        assertEquals(avatarUrl, AccountPrefs.getAvatar(app));
    }
}
