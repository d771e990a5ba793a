package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.drasavia.android.components.QRCodeScannerDelegate;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.qrcode.QrCodeScannerActivity;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.ui.group.GroupInvitationFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Invitations: the picture of a group chat's code, read by the scanner, shows the invitation and
 * joining opens the chat; the picture of a user card opens the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class InvitationTest {

    /**
     * The code as a picture file, as a saved picture of it would be picked from the album: one
     * pixel a module, as the scanner's ZXing search for a code misreads some sharp pictures with
     * bigger modules (about one code text in 25; the server's texts are new each run).
     */
    private static String picture(File dir, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        int size = matrix.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(dir, text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static QRCodeScannerDelegate scanner(QrCodeScannerActivity activity) throws Exception {
        Field field = QrCodeScannerActivity.class.getDeclaredField("scannerDelegate");
        field.setAccessible(true);
        return (QRCodeScannerDelegate) field.get(activity);
    }

    @Test
    public void joinByGroupCodeAndOpenAUserCard() throws Exception {
        logIn("13800000004");
        String sessionKey = ((JSONObject) callAs("13800000001", "zas/groupChat/queryGroup", new JSONObject()))
                .getJSONArray("list").getJSONObject(0).getString("sessionKey");
        String groupCode = ((JSONObject) callAs("13800000001", "zas/qrcode/createQrcodeUrlByMode",
                new JSONObject().put("mode", "2").put("key", sessionKey))).getString("url");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QrCodeScannerActivity scan = Robolectric.buildActivity(QrCodeScannerActivity.class).setup().get();
        scanner(scan).scanImage(picture(scan.getCacheDir(), groupCode));
        assertTrue(waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
        ShellActivity invitation = next(scan);
        assertEquals(GroupInvitationFragment.class.getName(), fragmentOf(invitation.getIntent()));
        tap(invitation.findViewById(R.id.btn_join_chat_group));
        assertTrue(waitFor(() -> ("joinSession " + sessionKey).equals(app().lastCall())));

        String userCode = ((JSONObject) callAs("13800000002", "zas/qrcode/createQrcodeUrlByMode",
                new JSONObject().put("mode", "1").put("key", "u10002"))).getString("url");
        scanner(scan).scanImage(picture(scan.getCacheDir(), userCode));
        assertTrue(waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
        assertEquals(UserProfileFragment.class.getName(), fragmentOf(shadowOf(scan).getNextStartedActivity()));
    }
}
